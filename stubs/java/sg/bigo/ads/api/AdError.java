// Stand-in for the Bigo Ads SDK's error (sg.bigo.ads.api.AdError): a code and a message.
package sg.bigo.ads.api;

public final class AdError {
    /** The request named no slot id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1001;
    /** The ad was shown, destroyed or never loaded. */
    public static final int ERROR_CODE_AD_EXPIRED = 1002;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for the Bigo Ads SDK's error (sg.bigo.ads.api.AdError): a code and a message.
package sg.bigo.ads.api;

public final class AdError {
    /** The request named no slot id. */
    public static final int EMPTY_ID = 1;
    /** The ad was shown, destroyed or never loaded. */
    public static final int NOT_LOADED = 2;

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

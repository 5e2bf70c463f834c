// Stand-in for the IronSource SDK's error (com.ironsource.mediationsdk.logger.IronSourceError).
package com.ironsource.mediationsdk.logger;

/**
 * Only the message can be read here; the SDK's error also has getErrorCode.
 */
public class IronSourceError {
    /** The instance id is empty. */
    public static final int ERROR_CODE_INVALID_INSTANCE = 1;
    /** The instance has no loaded ad (never loaded, or already shown). */
    public static final int ERROR_CODE_NOT_LOADED = 2;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}

// Stand-in for the Vungle 6 SDK's VungleException (the real SDK can't be had here).
package com.vungle.warren.error;

/**
 * Takes only a message, whereas the real exception is built from an error code read by
 * getExceptionCode.
 */
public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}

// Stand-in for the Fyber Marketplace SDK's request error codes
// (com.fyber.inneractive.sdk.external.InneractiveErrorCode).
package com.fyber.inneractive.sdk.external;

/**
 * Only one code exists here, while the SDK's enum has many.
 */
public enum InneractiveErrorCode {
    /** The request named no spot id. */
    EMPTY_ID
}

/*
 * Stand-in for LINE's response codes (a sign-in service, not rebuilt here).
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}

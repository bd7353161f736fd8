/*
 * Stand-in for the Facebook SDK's sharer (a social service, not rebuilt here).
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}

package com.telmetor.base.basis;

/**
 * Values handed from the Android side to the game. The query string of the link that opened the
 * game is kept here until the game reads it back.
 */
public class CommonUtils {
    protected static String browserQueryText;

    public static void setBrowserQueryText(String queryText) {
        browserQueryText = queryText;
    }

    /**
     * Null when the game was not opened by a link, or by one without a query.
     */
    public static String getBrowserQueryText() {
        return browserQueryText;
    }
}

/*
 * Each request kind is a string equal to its own constant name, so a stored value can be compared
 * or logged as plain text.
 */
package com.telmetor.logins.meta;

/**
 * The kinds of request MetaComponent keeps in requestType.
 */
public class MetaDefines {
    public static final String NONE = "NONE";
    public static final String LOGIN = "LOGIN";
    public static final String GET_UNAUTHORIZED_FRIENDS = "GET_UNAUTHORIZED_FRIENDS";
    public static final String GET_REQUEST_ID = "GET_REQUEST_ID";
    public static final String SEND_INVITE = "SEND_INVITE";
    public static final String SHARE_FEED = "SHARE_FEED";
}

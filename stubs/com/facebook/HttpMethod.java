/*
 * Stand-in for the Graph API's request methods (a social service, not rebuilt here).
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}

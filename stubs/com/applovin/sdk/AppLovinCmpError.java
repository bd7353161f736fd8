/*
 * Stand-in for the AppLovin SDK's consent-flow error (an ad service, not rebuilt here).
 */
package com.applovin.sdk;

public class AppLovinCmpError {
}

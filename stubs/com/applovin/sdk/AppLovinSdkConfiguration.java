/*
 * Stand-in for the AppLovin SDK's configuration handed to the init listener (an ad service, not
 * rebuilt here); nothing reads it.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}

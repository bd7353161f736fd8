/*
 * Stand-in for the AppLovin SDK's init configuration (an ad service, not rebuilt here); the
 * stand-in SDK needs neither the key nor the mediation provider.
 */
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static class Builder {
        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}

/*
 * Declares the calls a channel receives: creation, initIabBean setup and manager injection.
 */
package com.telmetor.base.component;

public interface ChannelInterface {
    void onCreate();

    void initIabBean(String iab);

    void setComponentsManager(final ComponentsManager componentsManager);
}

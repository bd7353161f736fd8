/*
 * Creates the channel's components and registers each one with a shared ComponentsManager, then
 * hands them out through getters. setComponentsManager must run before onCreate or initIabBean,
 * because both call add on the manager field, which starts as null. onCreate builds the cloud
 * message, login and ads components; the purchase component is built only when initIabBean
 * supplies a key. Each getter logs a debug message and returns null if its component has not been
 * created yet.
 */
package com.telmetor;

import android.util.Log;

import com.telmetor.ads.MaxAdsComponent;
import com.telmetor.base.component.ChannelInterface;
import com.telmetor.base.component.ComponentsManager;
import com.telmetor.cloudmsg.official.CloudMessageComponent;
import com.telmetor.logins.chrome.OfficialLoginComponent;
import com.telmetor.productpurchase.buy.OfficialPurchaseComponent;

/**
 * Channel Beans Aggregate，用來串接起上層與下層的中間層。
 */
public class ChannelMain implements ChannelInterface {
    private final static String SIG = ChannelMain.class.getSimpleName();

    /**
     * Stays null until setComponentsManager is called; onCreate or initIabBean called before that
     * would throw a NullPointerException on add.
     */
    protected ComponentsManager componentsManager = null;

    /* -----------------------------------------------------------------------------------------------------------------
     * [ *Bean ] 渠道元件(Beans)集合與其 Getter ...
     * -----------------------------------------------------------------------------------------------------------------
     */
    protected CloudMessageComponent cloudMessageComponent;

    /**
     * Not created by onCreate, so it stays null until initIabBean runs, whatever the order of the
     * two calls.
     */
    protected OfficialPurchaseComponent officialPurchaseComponent;

    protected OfficialLoginComponent officialLoginComponent;

    protected MaxAdsComponent maxAdsComponent;

    /* -----------------------------------------------------------------------------------------------------------------
     * [ Channel Properties Methods ]
     * -----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void setComponentsManager(ComponentsManager componentsManager) {
        this.componentsManager = componentsManager;
    }

    @Override
    public void onCreate() {
        cloudMessageComponent = new CloudMessageComponent();
        componentsManager.add(cloudMessageComponent);
        officialLoginComponent = new OfficialLoginComponent();
        componentsManager.add(officialLoginComponent);

        maxAdsComponent = new MaxAdsComponent();
        componentsManager.add(maxAdsComponent);
    }

    @Override
    public void initIabBean(String base64Key) {
        // Each call builds and registers a new component; calling it twice adds two to the manager
        // while this field keeps only the latest.
        officialPurchaseComponent = new OfficialPurchaseComponent(base64Key, true);
        componentsManager.add(officialPurchaseComponent);
    }

    public CloudMessageComponent getCloudMessageComponent() {
        // Getters never create a missing component; they only log and return the current field
        // value.
        if (cloudMessageComponent == null) Log.d(SIG, "FcmPushBean not initialize.");
        return cloudMessageComponent;
    }

    public OfficialPurchaseComponent getOfficialPurchaseComponent() {
        if (officialPurchaseComponent == null) Log.d(SIG, "IabBean not initialize.");
        return officialPurchaseComponent;
    }

    public OfficialLoginComponent getOfficialLoginComponent() {
        if (officialLoginComponent == null) Log.d(SIG, "GoogleSignInBean not initialize.");
        return officialLoginComponent;
    }

    public MaxAdsComponent getMaxAdsComponent() {
        if (maxAdsComponent == null) Log.d(SIG, "getMaxAdsComponent not initialize.");
        return maxAdsComponent;
    }
}

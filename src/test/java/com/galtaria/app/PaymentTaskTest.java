/*
 * These tests check, under Robolectric, which screen PaymentTask starts for a payment and what it
 * puts in the started Intent. With the ClientInstalled shadow in place of the package manager,
 * every lookup resolves, so pay must hand the order to the exact component the SDK asked about.
 * Without that shadow the client app is not found, and pay opens H5PayActivity with a URL picked
 * from the order string. Each test reads what the merchant started for a result through started(),
 * which also requires request code 1000.
 */
package com.galtaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentTaskTest {

    /** Test shadow: a device with the payment client app, whichever component the SDK asks for. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ClientInstalled extends ShadowApplicationPackageManager {
        /**
         * This field is static because the test cannot reach the shadow instance directly. It
         * holds the component from the last resolveActivity call and is not reset between tests.
         */
        static ComponentName asked;

        /**
         * Any intent gets a non-null ResolveInfo with an empty ActivityInfo, which the payment
         * code takes as "client app installed". The component that was asked for is recorded so
         * the test can compare it with the one actually started.
         */
        @Implementation
        protected ResolveInfo resolveActivity(Intent intent, int flags) {
            asked = intent.getComponent();
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            return info;
        }
    }

    /**
     * A field initializer runs for each new test instance, so every test gets its own created and
     * resumed Activity with no leftover started intents.
     */
    private final Activity merchant = Robolectric.setupActivity(Activity.class);

    private IntentForResult started() {
        // This pops the oldest pending start, so two pay calls in one test are read back in the
        // order they happened.
        IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        return started;
    }

    @Test
    @Config(shadows = ClientInstalled.class)
    public void payHandsTheOrderToTheClientAppWhenInstalled() {
        new PaymentTask(merchant).pay("order=1");
        Intent intent = started().intent;
        assertNotNull(ClientInstalled.asked);
        // The started intent must target the very component that was probed, not some other entry
        // point.
        assertEquals(ClientInstalled.asked, intent.getComponent());
        assertEquals("order=1", intent.getStringExtra("ORDERPARAMS"));
    }

    @Test
    public void payOpensTheH5ScreenWithoutTheClientApp() {
        PaymentTask task = new PaymentTask(merchant);
        // The two-argument pay passes a licence, which reaches the H5 screen as the "lisence"
        // extra.
        task.pay("order=1", "lic");
        Intent intent = started().intent;
        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("order=1", intent.getStringExtra("arg_order_info"));
        assertEquals(task.URL_H5_PRODUCT, intent.getStringExtra("url"));
        assertEquals("lic", intent.getStringExtra("lisence"));

        // An order containing signType=SM3 switches the page URL from URL_H5_PRODUCT to
        // URL_H5_SPECIAL_PRODUCT.
        task.pay("order=2&signType=SM3");
        assertEquals(task.URL_H5_SPECIAL_PRODUCT, started().intent.getStringExtra("url"));
    }

    @Test
    public void launchH5PayUsesTheMerchantsUrl() {
        // An explicit URL is passed through unchanged as the "url" extra, in place of either
        // product URL.
        new PaymentTask(merchant).launchH5Pay("order=1", "https://merchant.example/pay", "");
        assertEquals("https://merchant.example/pay", started().intent.getStringExtra("url"));
    }

    @Test
    public void sdkVersion() {
        assertEquals("5.0.2", new PaymentTask(merchant).getSDKVersion());
    }
}

/*
 * Tests the subscription screen and SubscribeController against Android's in-app billing binding
 * under Robolectric. In the first test nothing can be bound, so setup fails with a toast and the
 * buy button refuses. In the second test a Binder is registered as the service behind the billing
 * bind intent; the controller queries it, and an owned purchase whose signature fails verification
 * ends setup with false. Both tests poll the main looper with short sleeps, and both end with
 * VipHelper.isSVip() still false.
 */
package com.miritix.camera.android.subscribe;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.miritix.camera.android.R;
import com.miritix.camera.android.subscribe.core.ISetupListener;
import com.miritix.camera.android.subscribe.core.SubscribeController;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.vip.util.VipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /**
     * Action of the intent used to bind the billing service; the second test registers its Binder
     * for this action and package.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private static SubscribeActivity open() {
        // The buy arrow swings forever (each animation starts the next): frames are held so that
        // idling ends.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra("extra_entrance", SubConstant.ENTRANCE_HOME_VIP);
        return Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
    }

    /** Runs the main looper until a toast shows (the inventory query answers from a worker thread). */
    private static String waitForToast() throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 seconds. Each round sleeps so the worker can
        // progress, then idles the looper so that its posted results run. Returns null if no toast
        // appeared.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void noBillingService_initFailsAndBuyingIsRefused() throws Exception {
        SubscribeActivity activity = open();
        String initFail = activity.getString(R.string.sub_google_play_init_fail);
        assertEquals(initFail, waitForToast());

        // Cleared so that the next check sees only the toast from the buy click, which must show
        // the same init-failure text.
        ShadowToast.reset();
        activity.findViewById(R.id.ll_sub).performClick();
        assertEquals(initFail, ShadowToast.getTextOfLatestToast());
        // No purchase flow was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(VipHelper.isSVip());
    }

    /**
     * A billing service that reports an owned subscription whose signature the app's key cannot
     * verify: SubscribeController's setup ends as failed and the user stays unpaid.
     */
    @Test
    public void unverifiedPurchase_userStaysUnpaid() throws Exception {
        // A plain activity is enough to host the controller; SubscribeActivity is not involved
        // here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        OwnedSubscriptionService service = new OwnedSubscriptionService();
        Intent bind = new Intent(BIND_ACTION).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        // Both registrations are needed: the package manager must resolve the bind intent to a
        // service, and bindService must hand back this Binder.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), service);

        // Records each outcome: a finished setup adds its result, and loaded details would add
        // true, so a list holding a single false shows that setup failed before any details
        // loaded.
        final List<Boolean> setup = new ArrayList<>();
        new SubscribeController(activity, new ISetupListener() {
            public void onSetupFinished(boolean result) {
                setup.add(result);
            }

            public void onPurchaseSuccess(String productId, boolean verify) {
            }

            public void onPurchaseFailed(String productId) {
            }

            public void onSubscribeDetailLoaded(Map<String, SubsBean> subsBeanMap) {
                setup.add(true);
            }

            public void onNeedWaitScreenChanged(boolean needWait) {
            }
        }, 0).setUp();
        // Same polling as waitForToast, ending as soon as any outcome has been recorded.
        for (int i = 0; i < 100 && setup.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The assert message names FIRST_CALL_TRANSACTION + 3 as the purchases query; its presence
        // shows that setup got past the support check.
        assertTrue("purchases were queried", service.codes.contains(Binder.FIRST_CALL_TRANSACTION + 3));
        assertEquals(Collections.singletonList(false), setup);
        assertFalse(VipHelper.isSVip());
    }

    /** Answers isBillingSupported with OK and getPurchases with one yearly subscription. */
    private static class OwnedSubscriptionService extends Binder {
        /**
         * Every transaction code received, in order, for the assert on the purchases query.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            // Each reply starts with the no-exception header that the AIDL proxy reads before the
            // result.
            reply.writeNoException();
            // The first transaction code is answered with the int 0 (OK); every other code gets
            // the same purchases bundle.
            if (code == FIRST_CALL_TRANSACTION) {
                reply.writeInt(0);
                return true;
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                    "{\"productId\":\"yearlyvip9588.apluscam\",\"purchaseToken\":\"t\","
                            + "\"developerPayload\":\"aJHVcApyzQXfIfcv1E7UgsgD2Bo=\"}")));
            // The signature entry is a fixed string that the app's key cannot verify, and that is
            // what makes setup fail.
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("c2lnbmF0dXJl")));
            answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList(
                    "{\"productId\":\"yearlyvip9588.apluscam\",\"price\":\"$95.88\"}")));
            // A 1 before the bundle marks a non-null Parcelable, as AIDL proxies read it; without
            // it the caller would receive a null bundle.
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }
}

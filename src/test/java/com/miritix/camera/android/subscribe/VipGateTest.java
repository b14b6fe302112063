/*
 * Checks VIP gates at the adapter level. Each test binds rows directly through bind() and clicks
 * them as an unpaid user, expecting SubscribeActivity with a given entrance. It then calls
 * recordSubscriber() so that VipHelper reports a subscriber, and expects the click to reach the
 * listener instead. recordSubscriber is public and static so that it can be called from outside
 * this class.
 */
package com.miritix.camera.android.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.IArtFilterItemClickListner;
import com.miritix.camera.android.artfilter.adapter.ArtFilterListAdapter;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.store.adapter.StoreNormalAdapter;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SkuDetails;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.vip.util.VipHelper;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each kind of VIP gate: an unpaid user is sent to SubscribeActivity, a subscriber recorded by the
 * test's own call goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {

    /** What a verified yearly purchase leaves behind: the test's own record of a subscription. */
    public static void recordSubscriber() throws JSONException {
        // One yearly SKU entry, built from its details JSON and a purchase JSON; recordSubscribe
        // receives the same map type that the controller's onSubscribeDetailLoaded delivers.
        Map<String, SubsBean> map = new HashMap<>();
        map.put("yearlyvip9588.apluscam", new SubsBean(
                new SkuDetails("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"price\":\"$95.88\"}"),
                new Purchase("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"purchaseToken\":\"t\"}", "sig")));
        SubscribeUtils.recordSubscribe(map);
    }

    /**
     * Fails unless the intent targets SubscribeActivity, then returns its entrance extra (0 if
     * absent), so each gate can be told apart by that number.
     */
    private static int entranceOf(Intent started) {
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("extra_entrance", 0);
    }

    /**
     * Binds one position without any layout pass. A throwaway RecyclerView with a
     * LinearLayoutManager serves as the parent, and the view type comes from the adapter so the
     * right row layout is inflated. A new holder is made on every call, so a bind after
     * recordSubscriber reflects the new state.
     */
    private static RecyclerView.ViewHolder bind(Activity activity, RecyclerView.Adapter adapter, int position) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listItemGate_artFilter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> chosen = new ArrayList<>();
        ArtFilterListAdapter adapter = new ArtFilterListAdapter(activity, new IArtFilterItemClickListner() {
            public void onItemClick(int position) {
                chosen.add(position);
            }

            public void onSubItemClick(int position) {
            }
        });

        // Position 2 is gated for an unpaid user: the click starts SubscribeActivity with entrance
        // 15 and never reaches onItemClick.
        bind(activity, adapter, 2).itemView.findViewById(R.id.artfilter_item_root_layout).performClick();
        assertEquals(15, entranceOf(shadowOf(activity).getNextStartedActivity()));
        assertTrue(chosen.isEmpty());

        recordSubscriber();
        assertTrue(VipHelper.isSVip());
        // The same position is rebound after recording the subscriber; now no activity starts and
        // the listener receives position 2.
        bind(activity, adapter, 2).itemView.findViewById(R.id.artfilter_item_root_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.singletonList(2), chosen);
    }

    @Test
    public void storeItemGates_payAndLock() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A pack that needs payment and is not installed; the adapter masks and gates it for an
        // unpaid user.
        DbStoreBean paid = new DbStoreBean("Paid", "com.filter.plugins.paid");
        paid.setNeedPay(true);
        paid.setInstall(false);
        // An installed, locked pack; once the user is a subscriber, its click is passed to
        // clickApply.
        DbStoreBean locked = new DbStoreBean("Locked", "com.filter.plugins.locked");
        locked.setLock(true);
        locked.setInstall(true);
        final List<DbStoreBean> applied = new ArrayList<>();
        StoreNormalAdapter adapter = new StoreNormalAdapter(activity, new ArrayList<>(Arrays.asList(paid, locked)),
                new IOuterStoreListner() {
                    public void clickEnter(DbStoreBean bean) {
                    }

                    public void clickApply(DbStoreBean bean) {
                        applied.add(bean);
                    }
                });

        RecyclerView.ViewHolder paidRow = bind(activity, adapter, 0);
        assertEquals(View.VISIBLE, paidRow.itemView.findViewById(R.id.vip_mask).getVisibility());
        paidRow.itemView.findViewById(R.id.download_layout).performClick();
        // The click on the paid row starts SubscribeActivity with entrance 2.
        assertEquals(2, entranceOf(shadowOf(activity).getNextStartedActivity()));

        recordSubscriber();
        // Rebound after recording the subscriber, the paid row hides its VIP mask.
        assertEquals(View.GONE, bind(activity, adapter, 0).itemView.findViewById(R.id.vip_mask).getVisibility());
        // The click on the locked, installed row goes to clickApply, and no activity is started.
        bind(activity, adapter, 1).itemView.findViewById(R.id.download_layout).performClick();
        assertEquals(Collections.singletonList(locked), applied);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

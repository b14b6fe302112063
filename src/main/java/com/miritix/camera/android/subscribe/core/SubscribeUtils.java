/*
 * Keeps the subscription state in a private SharedPreferences file and answers every query about
 * it from there. recordSubscribe is the only writer of the SKU and token sets. The read methods
 * classify the stored SKUs against the fixed monthly and yearly lists from SubscribeHelper. The
 * price and trial helpers turn SkuDetails strings into display values, and parseSubsBean builds
 * the SKU-to-SubsBean map that recordSubscribe takes.
 */
package com.miritix.camera.android.subscribe.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.subscribe.helper.SubscribeHelper;
import com.miritix.camera.android.subscribe.iab.Inventory;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SkuDetails;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订阅状态：the only record of a subscription is what recordSubscribe stores from purchases that
 * IabHelper has verified; everything here answers from that record.
 */
public class SubscribeUtils {
    /**
     * All keys live in one private preferences file, which is fetched again from the application
     * context on each call.
     */
    private static final String PREFS = "subscribe_pref";
    private static final String KEY_SKUS = "subscribe_skus";
    private static final String KEY_TOKENS = "subscribe_tokens";
    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
    private static final String KEY_VIP_STARTUP_SYNC = "vip_startup_sync";
    /**
     * The developer payload SubscribeController sends with every purchase.
     */
    private static final String DEVELOPER_PAYLOAD = "aJHVcApyzQXfIfcv1E7UgsgD2Bo=";

    /**
     * Kinds returned by getSubType; they are unrelated to the -1/0/1 codes of isSubscribeType.
     */
    public static final int SUB_TYPE_NONE = 0;
    public static final int SUB_TYPE_MONTH = 1;
    public static final int SUB_TYPE_YEAR = 2;

    private static SharedPreferences getPrefs() {
        return CameraApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the SKUs with an active (verified) purchase and their tokens. A null map (a failed
     * query) leaves the record as it is.
     */
    public static void recordSubscribe(Map<String, SubsBean> subsBeanMap) {
        if (subsBeanMap == null) {
            return;
        }
        // The new sets replace the stored ones outright, so an empty map clears the subscription.
        Set<String> skus = new HashSet<>();
        Set<String> tokens = new HashSet<>();
        for (Map.Entry<String, SubsBean> entry : subsBeanMap.entrySet()) {
            SubsBean bean = entry.getValue();
            if (bean != null && bean.isActive()) {
                skus.add(entry.getKey());
                if (!TextUtils.isEmpty(bean.getToken())) {
                    tokens.add(bean.getToken());
                }
            }
        }
        // Read before the write so the VIP hook fires only on the change from unsubscribed to
        // subscribed, e.g. an empty record followed by one active SKU. A later call that keeps the
        // record non-empty does not fire it again.
        boolean wasSubscribed = isSubscribeUser();
        getPrefs().edit().putStringSet(KEY_SKUS, skus).putStringSet(KEY_TOKENS, tokens).apply();
        if (!wasSubscribed && !skus.isEmpty()) {
            VipHelper.onSubSuccess();
        }
    }

    public static boolean isSubscribeUser() {
        return !getPrefs().getStringSet(KEY_SKUS, new HashSet<String>()).isEmpty();
    }

    /**
     * 1: subscribed monthly, the yearly plan can still be bought (extend); 0: subscribed yearly;
     * -1: not subscribed.
     */
    public static int isSubscribeType() {
        // A yearly SKU wins over any monthly one, e.g. {month, year} gives 0, {month} gives 1 and
        // {} gives -1.
        Set<String> skus = getPrefs().getStringSet(KEY_SKUS, new HashSet<String>());
        for (String sku : skus) {
            if (getSubType(sku) == SUB_TYPE_YEAR) {
                return 0;
            }
        }
        return skus.isEmpty() ? -1 : 1;
    }

    /**
     * The recorded SKU, yearly first; "" when not subscribed.
     */
    public static String getSku() {
        Set<String> skus = getPrefs().getStringSet(KEY_SKUS, new HashSet<String>());
        String sku = "";
        for (String s : skus) {
            // Takes the first SKU seen, then lets any yearly SKU replace it; a monthly SKU seen
            // later never replaces a yearly one.
            if (sku.isEmpty() || getSubType(s) == SUB_TYPE_YEAR) {
                sku = s;
            }
        }
        return sku;
    }

    public static int getSubType(String sku) {
        // The yearly list is checked first; a SKU in neither list gives SUB_TYPE_NONE.
        if (SubscribeHelper.getInstance().getYearSubscribe().contains(sku)) {
            return SUB_TYPE_YEAR;
        }
        if (SubscribeHelper.getInstance().getMonthSubscribe().contains(sku)) {
            return SUB_TYPE_MONTH;
        }
        return SUB_TYPE_NONE;
    }

    /**
     * With nothing recorded the kind is SUB_TYPE_NONE and the label is empty.
     */
    public static String getTypeforSub() {
        return getTypeforSub(getSubType(getSku()));
    }

    /**
     * Analytics label of a subscription kind.
     */
    public static String getTypeforSub(int subType) {
        if (subType == SUB_TYPE_MONTH) {
            return "month";
        } else if (subType == SUB_TYPE_YEAR) {
            return "year";
        }
        return "";
    }

    public static List<String> getSubsSkus() {
        // Copied into a new list because the helper's singleton lists cannot grow; the order is
        // monthly first, then yearly.
        List<String> skus = new ArrayList<>(SubscribeHelper.getInstance().getMonthSubscribe());
        skus.addAll(SubscribeHelper.getInstance().getYearSubscribe());
        return skus;
    }

    /**
     * The price scaled by ratio in the same currency format, e.g. ("$95.88", 1/12f) gives "$7.99".
     * A price without a number is returned unchanged.
     */
    public static String getMountPrice(String price, float ratio) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        // Only the first number in the string is scaled, and its decimal part may use a dot or a
        // comma.
        Matcher m = Pattern.compile("\\d+(?:[.,]\\d+)?").matcher(price);
        if (!m.find()) {
            return price;
        }
        String number = m.group();
        // A comma decimal is parsed as a dot and restored after formatting, e.g. ("95,88 €",
        // 1/12f): 95.88 × 0.0833… ≈ 7.99, formatted as "7.99", written back as "7,99 €".
        boolean comma = number.contains(",");
        double value = Double.parseDouble(number.replace(',', '.')) * ratio;
        // Locale.US keeps a dot separator whatever the device locale, so the comma swap below is
        // predictable; the result always has two decimals.
        String scaled = String.format(Locale.US, "%.2f", value);
        if (comma) {
            scaled = scaled.replace('.', ',');
        }
        return price.substring(0, m.start()) + scaled + price.substring(m.end());
    }

    /**
     * Days of an ISO 8601 free-trial period such as "P3D", "P1W" or "P1M" (a month as 30 days);
     * 0 when there is no trial.
     */
    public static int parseISO8601FreeDays(String period) {
        if (TextUtils.isEmpty(period)) {
            return 0;
        }
        // Every component is optional, but they must come in Y, M, W, D order; anything else, such
        // as a time part, gives 0.
        Matcher m = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matcher(period);
        if (!m.matches()) {
            return 0;
        }
        // Weights follow the regex group order, e.g. "P1W2D" gives 1×7 + 2×1 = 9 and "P1Y" gives
        // 365.
        int[] days = {365, 30, 7, 1};
        int total = 0;
        for (int i = 0; i < days.length; i++) {
            if (m.group(i + 1) != null) {
                total += Integer.parseInt(m.group(i + 1)) * days[i];
            }
        }
        return total;
    }

    /**
     * The details of each offered SKU with its purchase (null when not bought), by SKU; null for
     * a null inventory.
     */
    public static Map<String, SubsBean> parseSubsBean(Inventory inventory) {
        if (inventory == null) {
            return null;
        }
        Map<String, SubsBean> map = new HashMap<>();
        // Only the app's own SKUs are looked up; a SKU with no details in the inventory is left
        // out of the map entirely.
        for (String sku : getSubsSkus()) {
            SkuDetails details = inventory.getSkuDetails(sku);
            if (details != null) {
                map.put(sku, new SubsBean(details, inventory.getPurchase(sku)));
            }
        }
        return map;
    }

    /**
     * Compares the purchase's payload with the constant sent when buying; a null purchase gives
     * false.
     */
    public static boolean verifyDeveloperPayload(Purchase purchase) {
        return purchase != null && DEVELOPER_PAYLOAD.equals(purchase.getDeveloperPayload());
    }

    /**
     * True when the token belongs to a recorded subscription.
     */
    public static boolean isVaildToken(String token) {
        // An empty or null token is rejected before the lookup.
        return !TextUtils.isEmpty(token)
                && getPrefs().getStringSet(KEY_TOKENS, new HashSet<String>()).contains(token);
    }

    public static long getLastSysncTime() {
        // 0 when no sync time has been stored.
        return getPrefs().getLong(KEY_LAST_SYNC_TIME, 0);
    }

    public static void setLastSyncTime(long time) {
        getPrefs().edit().putLong(KEY_LAST_SYNC_TIME, time).apply();
    }

    public static boolean hasVipStartupSync() {
        // false until setHasVipStartupSync(true) is called.
        return getPrefs().getBoolean(KEY_VIP_STARTUP_SYNC, false);
    }

    public static void setHasVipStartupSync(boolean sync) {
        getPrefs().edit().putBoolean(KEY_VIP_STARTUP_SYNC, sync).apply();
    }
}

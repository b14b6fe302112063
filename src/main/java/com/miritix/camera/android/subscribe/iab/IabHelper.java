/*
 * Drives Play billing for subscriptions through a binder client for the Play Store service. Calls
 * go in order: construct, startSetup, wait for an OK setup result, then queryInventoryAsync or
 * launchPurchaseFlow; those two throw IllegalStateException before setup or after dispose. One
 * async operation runs at a time. flagStartAsync marks it, and it ends when the query thread
 * finishes or when handleActivityResult gets the purchase screen's result, which the owning
 * activity has to pass in. disposeWhenFinished waits for that end before unbinding.
 */
package com.miritix.camera.android.subscribe.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.miritix.camera.android.log.Loger;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (v3) for subscriptions. Binds to the Play Store's billing service;
 * where none is installed, setup answers BILLING_UNAVAILABLE. Every purchase the service reports
 * is checked against the app's public key before it is handed on.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Codes 0 and 3 come from the billing service; the negative IABHELPER codes are produced in
     * this class for failures the service does not report itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";
    /**
     * Bundle keys that must match the billing service's wire names exactly.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Main-thread handler that delivers inventory results from the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Set when dispose is requested during an async operation; flagEndAsync then disposes.
     */
    private boolean mDisposeAfterAsync;
    /**
     * Guarded by the synchronized flag methods; mAsyncOperation names the running operation for
     * the exception message.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    private BillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Purchase state saved by launchPurchaseFlow and used by handleActivityResult. A non-null
     * mPurchaseListener means a purchase result is awaited.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Uses the application context so the binding does not keep an activity alive.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Only a completed setup blocks a second call.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (mDisposed) {
                    return;
                }
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                mService = new BillingService(service);
                try {
                    // API version 3 with the subs type. Setup counts as done only if the service
                    // supports subscriptions; otherwise later operations fail checkSetupDone.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_SUBS);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Subscriptions not available."));
                        return;
                    }
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Until the service reconnects, checkSetupDone throws because mService is null.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        // Restricts the bind intent to the Play Store package.
        serviceIntent.setPackage(VENDING_PACKAGE);
        // Checks that some service answers the intent before binding. If none does, or bindService
        // fails, the listener gets BILLING_UNAVAILABLE synchronously, and mServiceConn is cleared
        // so dispose will not try to unbind it.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Releases the service now, or once the running async operation ends.
     */
    public synchronized void disposeWhenFinished() {
        // Synchronized with flagStartAsync and flagEndAsync, so the deferred flag and the
        // in-progress flag are read and set together.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        // Runs with the helper's lock held, because its only callers are disposeWhenFinished and
        // flagEndAsync.
        mSetupDone = false;
        if (mServiceConn != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; that error is only logged.
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logDebug("unbind: " + e);
            }
        }
        // From here on startSetup, queryInventoryAsync and launchPurchaseFlow throw,
        // handleActivityResult returns false, and pending inventory results are dropped.
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Queries owned subscriptions and, with querySkuDetails, the details of moreSubsSkus. Only
     * subscriptions are sold, so moreItemSkus is not queried.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Throws IabAsyncInProgressException, before any thread starts, when a purchase or another
        // query is still running.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                final Inventory inv = new Inventory();
                try {
                    // Owned purchases come first. SKU details are fetched only when that step
                    // succeeded, so a verification failure also skips them.
                    int response = queryPurchases(inv);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, moreSubsSkus);
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before the callback is posted, so the listener may start a
                // new async operation. A deferred dispose happens here, and the mDisposed check
                // below then drops the result.
                flagEndAsync();
                final IabResult finalResult = result;
                if (!mDisposed && listener != null) {
                    // Posted to the main looper, so the listener runs on the main thread even
                    // though the query ran on a worker thread.
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, inv);
                        }
                    });
                }
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle;
            // Without old SKUs, a plain buy intent is requested (API 3). With them, the
            // replace-SKUs call (API 5) is used to change the existing subscriptions to sku.
            if (oldSkus == null || oldSkus.isEmpty()) {
                buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
            } else {
                buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku,
                        itemType, extraData);
            }
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
            } else {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                // Saved before the screen starts, so handleActivityResult can match the request
                // code and reach the listener; the async flag stays set until then.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The item type is kept so the Purchase built later carries the same type as the
                // request.
                mPurchasingItemType = itemType;
                // Starts the Play purchase screen; its result arrives at the activity's
                // onActivityResult, not here.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Reached only on failure: the async flag was already cleared, and the listener gets a
        // null purchase synchronously on the caller's thread.
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Takes the result of the purchase screen started by launchPurchaseFlow; false when the result
     * is not one this helper waits for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, results after the listener was used, and results after
        // dispose are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null || mDisposed) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a second delivery of the same result returns false.
        mPurchaseListener = null;
        // Ends the purchase operation whatever the outcome, and runs any deferred dispose.
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a non-OK code passes the service's code on unchanged.
            result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase result: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            // Pages through owned subscriptions with the continuation token until the service
            // returns none.
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_SUBS, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Index i of the data list pairs with index i of the signature list.
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                // A purchase that fails verification is left out, but the loop keeps going. The
                // inventory keeps the verified purchases while the method still returns
                // IABHELPER_VERIFICATION_FAILED.
                if (verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new Purchase(ITEM_TYPE_SUBS, purchaseDataList.get(i), signatureList.get(i)));
                } else {
                    logDebug("Purchase signature verification FAILED");
                    verificationFailed = true;
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
        // Having no SKUs to ask about counts as success, with no details added.
        if (skus == null || skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
        Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_SUBS, querySkus);
        ArrayList<String> details = skuDetails == null ? null
                : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        // When the list is missing, the service's own error code is returned if it gave one. An OK
        // code without a list is treated as IABHELPER_BAD_RESPONSE.
        if (details == null) {
            int response = getResponseCode(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : details) {
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE_SUBS, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * The response code may come as an Integer or a Long; absent means OK.
     */
    private static int getResponseCode(Bundle b) {
        // A null bundle counts as a bad response, not as OK.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return b == null ? IABHELPER_BAD_RESPONSE : BILLING_RESPONSE_RESULT_OK;
        }
        // Any value that is not a Number gives IABHELPER_BAD_RESPONSE.
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Checks the purchase data against its signature with the app's RSA public key (base64,
     * X.509). A key that is not a valid key fails every purchase.
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty argument, including a missing key, fails verification.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            // SHA1withRSA over the bytes of the JSON purchase data in the platform default
            // charset, which is UTF-8 on Android.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Loger.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        // Also fails after the service disconnected, because mService is then null.
        if (!mSetupDone || mService == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * synchronized so the check and the set happen together even when called from different
     * threads.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Called from the query's worker thread as well as from launchPurchaseFlow and
     * handleActivityResult.
     */
    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Loger.d(TAG, msg);
        }
    }

    /**
     * Client side of the Play Store's IInAppBillingService binder interface (the calls used here).
     */
    private static class BillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * Transaction codes follow the method order of the service's interface, counting from
         * FIRST_CALL_TRANSACTION, and have to stay in step with it.
         */
        private static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
        private static final int GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int GET_BUY_INTENT_TO_REPLACE_SKUS = IBinder.FIRST_CALL_TRANSACTION + 6;

        private final IBinder mRemote;

        BillingService(IBinder remote) {
            mRemote = remote;
        }

        int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            Parcel data = start(apiVersion, packageName);
            data.writeString(type);
            Parcel reply = call(IS_BILLING_SUPPORTED, data);
            try {
                // The reply carries only an int response code after the exception header.
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
            Parcel data = start(apiVersion, packageName);
            data.writeString(type);
            // 1 marks a non-null Bundle before it is written, the way AIDL encodes a parcelable
            // argument.
            data.writeInt(1);
            skus.writeToParcel(data, 0);
            return readBundle(call(GET_SKU_DETAILS, data));
        }

        Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
                throws RemoteException {
            Parcel data = start(apiVersion, packageName);
            data.writeString(sku);
            data.writeString(type);
            data.writeString(payload);
            return readBundle(call(GET_BUY_INTENT, data));
        }

        Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                throws RemoteException {
            Parcel data = start(apiVersion, packageName);
            data.writeString(type);
            // A null continuation token asks for the first page.
            data.writeString(continuationToken);
            return readBundle(call(GET_PURCHASES, data));
        }

        Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                         String type, String payload) throws RemoteException {
            Parcel data = start(apiVersion, packageName);
            data.writeStringList(oldSkus);
            data.writeString(newSku);
            data.writeString(type);
            data.writeString(payload);
            return readBundle(call(GET_BUY_INTENT_TO_REPLACE_SKUS, data));
        }

        /**
         * Every call writes the interface token, API version and package name first, then its own
         * arguments in the order the service reads them.
         */
        private Parcel start(int apiVersion, String packageName) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(apiVersion);
            data.writeString(packageName);
            return data;
        }

        /**
         * Ownership: data is always recycled here. On success, reply is returned and the caller
         * recycles it; on failure, it is recycled before the rethrow.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                mRemote.transact(code, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private Bundle readBundle(Parcel reply) {
            try {
                // A leading 0 means the service returned a null Bundle.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }
    }
}

/*
 * Wraps a BillingClient for subscription purchases. executeServiceRequest connects the client
 * before running a request, and launchPurchaseFlow queries the product and opens the purchase
 * screen. The answer arrives in onPurchasesUpdated, which marks the device premium. That path and
 * every failure path end in finish, which posts the outcome to purchaseCallback on the main
 * thread. release ends the connection.
 */
package lib.textures.app.data.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Subscriptions through Google Play Billing. A completed purchase is stored on the device, and
 * isPremium answers from that store.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface PurchaseCallback {
        void onPurchaseResult(boolean success);
    }

    private static final int OK = BillingClient.BillingResponseCode.OK;

    public String sku;
    /**
     * Receives each outcome; while it is null, outcomes are dropped.
     */
    public PurchaseCallback purchaseCallback;
    private final Activity activity;
    private final BillingClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingHelper(Activity activity) {
        this.activity = activity;
        client = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /**
     * Reads only the stored flag, so it answers without a connected client.
     */
    public static boolean isPremium(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean("premium", false);
    }

    public boolean isPremium() {
        return isPremium(activity);
    }

    /**
     * Runs the request once the billing service is connected; a failed connection ends the
     * purchase as failed.
     */
    public void executeServiceRequest(Runnable request) {
        // A ready client runs the request at once on the calling thread; otherwise the request
        // runs later on the main thread after setup succeeds.
        if (client.isReady()) {
            request.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == OK) {
                    mainHandler.post(request);
                } else {
                    // A failed setup is reported as a failed purchase through purchaseCallback.
                    finish(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void launchPurchaseFlow(String productId) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build()))
                .build();
        // The details answer is moved onto the main thread before the flow is launched.
        client.queryProductDetailsAsync(params, (result, details) -> mainHandler.post(() -> {
            // An unknown product id or a query error ends the purchase as failed.
            if (result.getResponseCode() != OK || details.isEmpty()) {
                finish(false);
                return;
            }
            ProductDetails product = details.get(0);
            // Uses the first product and its first subscription offer.
            BillingFlowParams flow = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(product)
                            .setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken()).build()))
                    .build();
            // A launched flow reports later through onPurchasesUpdated; only a failed launch ends
            // here.
            if (client.launchBillingFlow(activity, flow).getResponseCode() != OK) {
                finish(false);
            }
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any purchase in the PURCHASED state counts; pending ones, or a cancelled or failed
        // result, leave paid false.
        boolean paid = false;
        if (result.getResponseCode() == OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    paid = true;
                    if (!purchase.isAcknowledged()) {
                        // Acknowledgement is requested without waiting for its answer.
                        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), acknowledged -> {
                        });
                    }
                }
            }
        }
        if (paid) {
            // This is the only place the flag is written, and only ever as true.
            activity.getSharedPreferences("billing", Context.MODE_PRIVATE).edit().putBoolean("premium", true).apply();
        }
        finish(paid);
    }

    /**
     * Called from billing callback threads as well, so the callback is posted to the main thread.
     */
    private void finish(boolean success) {
        if (purchaseCallback != null) {
            mainHandler.post(() -> purchaseCallback.onPurchaseResult(success));
        }
    }

    public void release() {
        client.endConnection();
    }
}

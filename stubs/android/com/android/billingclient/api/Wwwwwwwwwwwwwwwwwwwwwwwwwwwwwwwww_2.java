// Stand-in for Play Billing's obfuscated BillingClientImpl internals that ServiceCallable and
// SkuCallable call (not part of the published API): a client bound to no billing service. Its
// service is Play's, which can't be reached here, so it answers every request "billing unavailable".
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;

public class Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 {
    /** The calls the client makes on Play's billing service (IInAppBillingService). */
    public interface BillingService {
        int isBillingSupported(int apiVersion, String packageName, String type);

        Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
    }

    /** Play's billing service as seen from a device without Play: every answer is BILLING_UNAVAILABLE. */
    private static final BillingService UNAVAILABLE = new BillingService() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            bundle.putString("DEBUG_MESSAGE", "Billing service unavailable on device.");
            return bundle;
        }
    };

    private final Context context;

    public Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2(Context context) {
        this.context = context;
    }

    /** Whether billing supports the given SKU type, as the service's response code. */
    public static Object Wwwwwwwwwwwwwwwww(Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 client, String skuType) {
        return Wwwwwwwwwwwwwwwwww(client).isBillingSupported(3, client.context.getPackageName(), skuType);
    }

    /** The bound billing service. */
    public static BillingService Wwwwwwwwwwwwwwwwww(Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 client) {
        return UNAVAILABLE;
    }

    /** The client's context. */
    public static Context Wwwwwwwwwwwwwwwwwww(Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 client) {
        return client.context;
    }
}

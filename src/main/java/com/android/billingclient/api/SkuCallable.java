/*
 * Callable whose call() gets an object through a static accessor of the client's class and returns
 * the result of its getBuyIntent call.
 */
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class SkuCallable implements Callable {
    public final Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 serviceClient;
    public final SkuDetails skuDetails;
    public final String sku;

    public SkuCallable(Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 serviceClient, SkuDetails skuDetails, String sku) {
        this.serviceClient = serviceClient;
        this.skuDetails = skuDetails;
        this.sku = sku;
    }

    @Override
    public final Object call() throws Exception {
        // Arguments are the fixed 3, the package name from a second static accessor, the details'
        // own SKU, this.sku, and null.
        return Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2.Wwwwwwwwwwwwwwwwww(serviceClient).getBuyIntent(3, Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2.Wwwwwwwwwwwwwwwwwww(serviceClient).getPackageName(), this.skuDetails.getSku(), this.sku, null);
    }
}

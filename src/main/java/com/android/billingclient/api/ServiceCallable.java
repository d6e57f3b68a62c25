/*
 * Wraps a service client and an SKU string as a Callable whose call() passes both to a static
 * method of the client's class and returns its result unchanged.
 */
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
    public final Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 serviceClient;
    public final String sku;

    public ServiceCallable(Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 serviceClient, String sku) {
        this.serviceClient = serviceClient;
        this.sku = sku;
    }

    @Override
    public final Object call() throws Exception {
        return Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2.Wwwwwwwwwwwwwwwww(serviceClient, sku);
    }
}

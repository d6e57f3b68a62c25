/*
 * Runnable that, when run, builds a ResultInfo from the listener and hands it, with the listener's
 * result, to the result handler held in a field of the client.
 */
package com.android.billingclient.api;

import billing.ResponseListener;
import billing.ResultHandler;

public final class ServiceTask implements Runnable {
    public final Wwwwwwwwwwwwwwwwwwwwwwwwwww_2 client;
    public final ResponseListener listener;

    public ServiceTask(Wwwwwwwwwwwwwwwwwwwwwwwwwww_2 client, ResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ResultHandler paramsBuilder = client.Wwwwwwwwwwwwwwwwww;
        ResultInfo.Builder resultBuilder = ResultInfo.newBuilder();

        // The response code comes from getSkuType() and the message from getSkus().
        resultBuilder.setResponseCode(listener.getSkuType());
        resultBuilder.setMessage(listener.getSkus());
        paramsBuilder.setSkus(resultBuilder.build(),listener.getResult());
    }
}

/*
 * Turns three callback-based BillingClient calls into suspending calls. Each method makes a fresh
 * CompletableDeferred, starts the async request with a listener that completes it, then awaits it
 * with the caller's continuation, so the caller resumes with the listener's value. The calls share
 * no state.
 */
package billing;

import androidx.annotation.RecentlyNonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

public final class BillingCoroutinesKt {

    /**
     * Queries SKU details and suspends until the listener delivers the result.
     */
    @RecentlyNonNull
    public static final Object querySkuDetails(
            @RecentlyNonNull
            BillingClient $this$querySkuDetails,
            @RecentlyNonNull
            SkuDetailsParams params,
            @RecentlyNonNull
            Continuation<? super SkuDetailsResult> continuation
    ) {
        // A null parent means the deferred belongs to no job, so cancelling the caller stops the
        // await but not the underlying request.
        final CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
        $this$querySkuDetails.querySkuDetailsAsync(
                params,
                (resultInfo, skuDetailsList) -> {
                    // The result and the list are wrapped into one value so that a single deferred
                    // can carry both.
                    deferred.complete(new SkuDetailsResult(resultInfo, skuDetailsList));
                }
        );
        // If the listener has already run, await returns the value at once; otherwise it returns
        // the suspension marker and the continuation resumes later.
        return deferred.await(continuation);
    }

    /**
     * Submits the given params and suspends until the listener reports back
     * with a result and a string.
     */
    @RecentlyNonNull
    public static final Object queryPurchaseHistory(
            @RecentlyNonNull
            BillingClient $this$queryPurchaseHistory,
            @RecentlyNonNull
            PurchaseHistoryParams params,
            @RecentlyNonNull Continuation<? super PurchaseHistoryResult> continuation
    ) {
        final CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
        // Only the SKU type from params is forwarded to the client.
        $this$queryPurchaseHistory.queryPurchaseHistoryAsync(
                params.getSkuType(),
                (resultInfo, purchaseInfoResponse) -> {
                    deferred.complete(new PurchaseHistoryResult(resultInfo, purchaseInfoResponse));
                }
        );
        return deferred.await(continuation);
    }

    /**
     * Acknowledges a purchase and suspends until the {@link BillingResult} arrives.
     */
    @RecentlyNonNull
    public static final Object acknowledgePurchase(
            @RecentlyNonNull
            BillingClient $this$acknowledgePurchase,
            @RecentlyNonNull
            AcknowledgePurchaseParams params,
            @RecentlyNonNull Continuation<? super BillingResult> continuation
    ) {
        final CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
        // The listener passes the BillingResult straight through as the awaited value.
        $this$acknowledgePurchase.acknowledgePurchase(
                params,
                resultInfo -> deferred.complete(resultInfo)
        );
        return deferred.await(continuation);
    }


}

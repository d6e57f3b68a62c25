package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The answer of a SKU details query: its result and the details, null when the query failed.
 */
public final class SkuDetailsResult {
    private final BillingResult billingResult;
    private final List<SkuDetails> skuDetailsList;

    public SkuDetailsResult(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        this.billingResult = billingResult;
        this.skuDetailsList = skuDetailsList;
    }

    @NonNull
    public BillingResult getBillingResult() {
        return billingResult;
    }

    @Nullable
    public List<SkuDetails> getSkuDetailsList() {
        return skuDetailsList;
    }
}

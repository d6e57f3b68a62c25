package billing;

import androidx.annotation.NonNull;

/**
 * What a purchase history query asks for: the SKU type ("inapp" or "subs").
 */
public final class PurchaseHistoryParams {
    private final String skuType;

    public PurchaseHistoryParams(@NonNull String skuType) {
        this.skuType = skuType;
    }

    @NonNull
    public String getSkuType() {
        return skuType;
    }
}

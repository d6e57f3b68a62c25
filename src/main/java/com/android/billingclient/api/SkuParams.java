/*
 * Holds an SKU type and SKU list, created through the nested Builder, whose build() refuses to
 * produce an instance until both values have been set.
 */
package com.android.billingclient.api;

import billing.SkuParamsBuilderKey;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SkuParams {
    public String skuType;
    public List<String> skus;

    @NonNull
    public static Builder newBuilder() {
        return new Builder(null);
    }

    public static class Builder {
        public List<String> skus;
        public String skuType;

        @NonNull
        public Builder setSkus(@NonNull List<String> skus) {
            // Copies the caller's list, so later changes to that list don't reach the builder or
            // params built from it.
            this.skus = new ArrayList<>(skus);
            return this;
        }

        @NonNull
        public Builder setSkuType(@NonNull String skuType) {
            this.skuType = skuType;
            return this;
        }

        @NonNull
        public SkuParams build() {
            // Type is checked first, so with neither set the exception names the SKU type.
            if (skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            if (skus == null) {
                throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
            }
            SkuParams params = new SkuParams();
            // The builder's list is handed over without another copy.
            params.skus = skus;
            params.skuType = skuType;
            return params;
        }

        // The parameter is only a marker; callers pass null.
        public Builder(SkuParamsBuilderKey builderKey) {

        }
    }

    @NonNull
    public List<String> getSkus() {
        return skus;
    }

    @NonNull
    public String getSkuType() {
        return skuType;
    }
}

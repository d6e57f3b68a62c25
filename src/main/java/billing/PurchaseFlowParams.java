package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Holds the parameters of a purchase flow.
 */
public class PurchaseFlowParams {

    /**
     * @see #getSkuDetailsList()
     */
    public ArrayList<SkuDetails> skuDetailsList;

    /**
     * @see #getAccountId()
     */
    public String accountId;

    /**
     * @see #getProfileId()
     */
    public String profileId;

    /**
     * @see #getOldSku()
     */
    public String oldSku;

    /**
     * @see #getOldPurchaseToken()
     */
    public String oldPurchaseToken;

    /**
     * Constructs a new {@link Builder}.
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns a copy of the {@link SkuDetails} that were set by
     * {@link Builder#setSkuDetails(SkuDetails)}.
     */
    @NonNull
    public final ArrayList<SkuDetails> getSkuDetailsList() {
        // Copies so that changes a caller makes to the returned list never reach the stored one.
        // Throws NullPointerException if skuDetailsList was never assigned, which build() rules
        // out.
        ArrayList<SkuDetails> detailsList = new ArrayList<>();
        detailsList.addAll(skuDetailsList);
        return detailsList;
    }

    /**
     * Returns the account id.
     */
    @Nullable
    public final String getAccountId() {
        return this.accountId;
    }

    /**
     * Returns the profile id.
     */
    @Nullable
    public String getProfileId() {
        return profileId;
    }

    /**
     * Returns the SKU that the user upgrades or downgrades from.
     */
    @Nullable
    public String getOldSku() {
        return oldSku;
    }

    /**
     * Returns the purchase token of the original SKU.
     */
    @Nullable
    public final String getOldPurchaseToken() {
        return this.oldPurchaseToken;
    }

    /**
     * @see #getProrationMode()
     */
    public int prorationMode = 0;
    public boolean personalized;
    /**
     * build() sets this to true when the first SKU's package name (zzc() in billing 4.0.0) is
     * non-empty.
     */
    public boolean offerIdPresent;

    /**
     * Returns the proration mode, {@code 0} unless set.
     */
    public int getProrationMode() {
        return prorationMode;
    }

    /**
     * Whether this purchase is personalized for the current user.
     */
    public boolean isPersonalized() {
        return personalized;
    }

    /**
     * Returns {@code true} if optional parameters are set in {@link Builder}.
     */
    public final boolean hasOptionalParams() {
        // profileId and oldPurchaseToken do not count here, and a proration mode counts only when
        // it is non-zero.
        return personalized ||
                oldSku != null || accountId != null ||
                prorationMode != 0 || offerIdPresent;
    }

    /**
     * Builder for a {@link PurchaseFlowParams}.
     */
    public static class Builder {
        public ArrayList<SkuDetails> skuDetailsList;
        public String accountId;
        public String profileId;
        public String oldSku;
        public String oldPurchaseToken;
        public int prorationMode = 0;
        public boolean personalized;

        /**
         * Sets the {@link SkuDetails} for the item to purchase.
         */
        @NonNull
        public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
            // Replaces any earlier list, so only the last SKU set is kept. Several SKUs reach
            // build() only through the public field.
            skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);
            return this;
        }

        /**
         * Sets the purchase token of the original SKU.
         *
         * @param purchaseToken purchase token associated with the original SKU
         */
        @NonNull
        public Builder setOldPurchaseToken(@NonNull String purchaseToken) {
            this.oldPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Creates a {@link PurchaseFlowParams} reflecting the information provided to this
         * {@link PurchaseFlowParams.Builder}.
         *
         * @throws IllegalArgumentException If no SKU details are set, one of them is null,
         *                                  or several SKUs differ in type or package name
         *                                  (play pass subscriptions excepted).
         */
        @NonNull
        public PurchaseFlowParams build() {
            // Rejects both an unset and an empty list before any element is read by index.
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int skuDetailsListSize = skuDetailsList.size();
            for (int i = 0; i < skuDetailsListSize; i++) {
                SkuDetails skuDetails = skuDetailsList.get(i);
                // Checked before the type and package loops, which call methods on every element.
                if (skuDetails == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            if (skuDetailsList.size() > 1) {
                // The first SKU is the reference. Comparing it with itself in the loops below
                // always passes.
                SkuDetails paramsSku = skuDetailsList.get(0);
                String skuType = paramsSku.getType();
                ArrayList<SkuDetails> detailsList = skuDetailsList;
                int detailsListSize = detailsList.size();
                for (int i = 0; i < detailsListSize; i++) {
                    SkuDetails skuDetails = detailsList.get(i);
                    // A pair is exempt when either the reference or the current SKU is
                    // play_pass_subs. For example, subs with play_pass_subs passes, while subs
                    // with inapp throws.
                    if (!skuType.equals("play_pass_subs")
                            && !skuDetails.getType().equals("play_pass_subs")
                            && !skuType.equals(skuDetails.getType())) {
                        throw new IllegalArgumentException(
                                "SKUs should have the same type.");
                    }
                }
                // Play pass SKUs are exempt from the package name check.
                String productGroup = paramsSku.zzc();
                // Same list as the field; the local only shadows it.
                ArrayList<SkuDetails> skuDetailsList = this.skuDetailsList;
                int skuDetailsListSize1 = skuDetailsList.size();
                for (int i = 0; i < skuDetailsListSize1; i++) {
                    SkuDetails skuDetails = skuDetailsList.get(i);
                    if (!skuType.equals("play_pass_subs")
                            && !skuDetails.getType().equals("play_pass_subs")
                            && !productGroup.equals(skuDetails.zzc())) {
                        throw new IllegalArgumentException(
                                "All SKUs must have the same package name.");
                    }
                }
            }
            PurchaseFlowParams params = new PurchaseFlowParams();
            // Index 0 exists because the list was checked non-empty above.
            params.offerIdPresent = !skuDetailsList.get(0).zzc().isEmpty();
            params.accountId = accountId;
            params.profileId = profileId;
            params.oldSku = oldSku;
            params.oldPurchaseToken = oldPurchaseToken;
            // The params share the builder's list rather than a copy; getSkuDetailsList() copies
            // on read.
            params.skuDetailsList = skuDetailsList;
            params.prorationMode = prorationMode;
            params.personalized = personalized;
            return params;
        }
    }
}

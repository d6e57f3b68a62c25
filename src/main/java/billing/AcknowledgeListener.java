package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Receives the result of a purchase acknowledgement.
 */
public interface AcknowledgeListener {
    /**
     * resultInfo carries the response code and debug message of the acknowledgement.
     */
    void onAcknowledgeResponse(@NonNull BillingResult resultInfo);
}

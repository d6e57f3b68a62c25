package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * A SKU details response as ServiceTask reads it: the response code, the debug message and the
 * details.
 */
public interface ResponseListener {
    int getSkuType();

    String getSkus();

    List<SkuDetails> getResult();
}

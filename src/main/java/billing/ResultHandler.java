package billing;

import com.android.billingclient.api.ResultInfo;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives a SKU details response: its result and the details.
 */
public interface ResultHandler {
    void setSkus(ResultInfo resultInfo, List<SkuDetails> skuDetailsList);
}

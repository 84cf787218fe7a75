/*
 * Starts the purchase of one product. It marks the product as in flight on the helper, then
 * launches the billing flow from cached SkuDetails, or queries the details first and lets
 * SkuDetailsLauncher continue. Each early exit clears purchasingProductId before it reports a
 * result, so the id stays set only while a flow is launched or a query is pending.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFlowTask implements Runnable 
{
	public final BCIAPProduct product;
	public final BillingHelper helper;
	
	public PurchaseFlowTask(BillingHelper h, BCIAPProduct p) { helper = h; product = p; }
	
	@Override
    public void run() {
		helper.purchasingProductId = product.getProductID();
        
        // A type 2 product without subscription support ends with result 0 before any query is
        // made.
        if (product.getType() == 2 && helper.isSubscriptionSupported() == false) {
        	helper.purchasingProductId = null;
        	helper.listener.onPurchaseResult(null, 0, product);
        	return;
        }
        
        SkuDetails skuDetails = product.getSkuDetails();
        if (skuDetails == null) {
            // Query product details first, then launch the purchase
            List<String> skuList = new ArrayList<String>();
            skuList.add(product.getProductID());
            
            // The query uses the product's own SKU type; SkuDetailsLauncher attaches the returned
            // details only to products found in productMap.
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(product.getSkuType()).build();
            helper.billingClient.querySkuDetailsAsync(params, new SkuDetailsLauncher(helper, product));
        }
        else if (product.getType() == 2) {
        	helper.purchasingProductId = null;
        	helper.listener.onPurchaseResult(null, 0, product);
        }
        else {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(product.getSkuDetails()).build();
            
            BillingResult billingResult = helper.billingClient.launchBillingFlow(helper.activity, flowParams);
		    // OK only means the flow was launched; the purchase outcome arrives later through
		    // onPurchasesUpdated.
		    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { return; }
            
            helper.purchasingProductId = null;
            if (helper.listener != null) { helper.listener.onPurchaseResult(null, helper.mapResponseCode(billingResult.getResponseCode()), product); }
        }
	}
}

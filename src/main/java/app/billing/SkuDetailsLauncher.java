/*
 * Continues a purchase once SkuDetails have been queried. It stores each returned detail on the
 * matching product in the helper's productMap, then launches the billing flow for the target
 * product. Every path except a launched flow ends by reporting a result code to the helper's
 * listener.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

import java.util.List;

public class SkuDetailsLauncher implements SkuDetailsResponseListener 
{
	public final BCIAPProduct product;
	public final BillingHelper helper;
	
	public SkuDetailsLauncher(BillingHelper h, BCIAPProduct p) {
		helper = h;
		product = p;
	}
	
	@Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && detailsList != null) {
        	for (SkuDetails details: detailsList) {
        		if (details == null) { continue; }
        		// Details reach the target only if it is the same instance stored in productMap
        		// under its id.
        		BCIAPProduct p = helper.getProduct(details.getSku());
        		if (p != null) { p.updateDetails(details); }
        	}
        	
            // Codes 3 and 4 are the values mapResponseCode gives ITEM_UNAVAILABLE and
            // SERVICE_DISCONNECTED.
            if (product.getSkuDetails() == null) {
            	helper.purchasingProductId = null;
            	if (helper.listener != null) { helper.listener.onPurchaseResult(null, 3, product); } // Can't Find Product
            	return;
            }
            if (helper.billingClient == null) {
            	helper.purchasingProductId = null;
            	if (helper.listener != null) { helper.listener.onPurchaseResult(null, 4, product); } // No billing client
            	return;
            }
            
            // A type 2 product stops here with result 0 even when its details were found.
            if (product.getType() == 2) {
            	helper.purchasingProductId = null;
            	helper.listener.onPurchaseResult(null, 0, product); // Subscriptions are not purchased here
            	return;
            }
            
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(product.getSkuDetails()).build();
            
            BillingResult billingResult = helper.billingClient.launchBillingFlow(helper.activity, flowParams);
		    // OK means the flow is showing; the purchase itself arrives later through
		    // onPurchasesUpdated.
		    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { return; }
		    
            helper.purchasingProductId = null;
            if (helper.listener != null) { helper.listener.onPurchaseResult(null, helper.mapResponseCode(billingResult.getResponseCode()), product); }
            return;
        }
        
        if (helper.listener != null) { helper.purchasingProductId = null; }
        // A failed query, or one that returns a null list, reports its own response code through
        // mapResponseCode; for example, BILLING_UNAVAILABLE becomes 2.
        helper.listener.onPurchaseResult(null, helper.mapResponseCode(result.getResponseCode()), product);
    }
}

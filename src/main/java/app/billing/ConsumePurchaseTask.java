/*
 * Consumes one purchase by its token through the helper's billing client, which lets the product
 * be bought again. On the response, it clears purchasingProductId when PendingPurchase.matches
 * ties that id to this purchase.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public class ConsumePurchaseTask implements Runnable 
{
	public final Purchase purchase;
	public final BillingHelper helper;
	
	public ConsumePurchaseTask(BillingHelper h, Purchase p) { helper = h; purchase = p; }

	@Override
	public void run() 
	{
		try
		{
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(this.purchase.getPurchaseToken()).build();
			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
				{
					// Any response clears the id, whatever its result code, and the returned token
					// is not used.
					if (helper.purchasingProductId != null) {
	                	if (PendingPurchase.matches(purchase, helper.purchasingProductId)) {
	                		helper.purchasingProductId = null;
	                	}
	                }
				}
			};
			
			// With no billing client nothing is sent and purchasingProductId stays set.
			if (helper.billingClient != null) { helper.billingClient.consumeAsync(consumeParams, listener); }
		}
		catch (Exception e) { }
	}
}

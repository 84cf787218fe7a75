/*
 * Acknowledges one purchase by its token through the helper's billing client. When the response
 * arrives, it clears the helper's purchasingProductId if PendingPurchase.matches ties that id to
 * this purchase.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public class AcknowledgePurchaseTask implements Runnable 
{
	public final Purchase purchase;
	public final BillingHelper helper;
	
	public AcknowledgePurchaseTask(BillingHelper h, Purchase p) { helper = h; purchase = p; }

	@Override
	public void run() 
	{
		try
		{
			AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(this.purchase.getPurchaseToken()).build();
			AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse(final BillingResult billingResult)
				{
					// Any response clears the in-flight id, whatever its result code, but only
					// when the id still belongs to this purchase.
					if (helper.purchasingProductId != null) {
	                	if (PendingPurchase.matches(purchase, helper.purchasingProductId)) {
	                		helper.purchasingProductId = null;
	                	}
	                }
				}
			};
			
			// With no billing client nothing is sent, the listener never runs and
			// purchasingProductId stays as it was.
			if (helper.billingClient != null) { helper.billingClient.acknowledgePurchase(params, listener); }
		}
		catch (Exception e) { }
	}
}

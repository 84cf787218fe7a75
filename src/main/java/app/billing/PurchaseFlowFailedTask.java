package app.billing;

import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

/**
 * Ends a purchase whose connection failed, reported as 4, the connect-failed code.
 */
public class PurchaseFlowFailedTask implements Runnable 
{
	public final BCIAPProduct product;
	public final BillingHelper helper;
	
	public PurchaseFlowFailedTask(BillingHelper h, BCIAPProduct p) { helper = h; product = p; }

	@Override
	public void run() 
	{
		helper.purchasingProductId = null;
		if (helper.listener != null) { helper.listener.onPurchaseResult(null, 4, product); }
	}
}

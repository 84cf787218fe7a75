package app.billing;

import com.android.billingclient.api.Purchase;

/**
 * A purchase whose signature verified, kept until the game finishes its transaction.
 */
public class PendingPurchase 
{
	public final Purchase purchase;
	
	public PendingPurchase(Purchase p) { purchase = p; }
	
	// The order id is the key the game passes back to finish the transaction
	public String getKey() { return purchase.getOrderId(); }
	
	public static boolean matches(Purchase purchase, String productId)
	{
		return purchase != null && purchase.getSkus().contains(productId);
	}
}

package app.billing;

import com.android.billingclient.api.Purchase;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

import java.util.List;

/**
 * Receives the helper's sorted results: failures with the manager's result code, verified and
 * pending purchases, and the outcome of a price request.
 */
public interface BillingCallback 
{
	void onPurchaseResult(List<Purchase> purchases, int responseCode, BCIAPProduct product);
	void purchaseCompleted(List<PendingPurchase> purchases);
	void purchasePending(List<Purchase> purchases);
	void requestPricesCompleted(List<BCIAPProduct> products);
	void requestPricesFailed();
}

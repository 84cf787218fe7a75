/*
 * Wraps a Play Billing client for one activity: it connects on demand, loads and caches product
 * details, and sorts purchase updates for a BillingCallback. Callers hand work to runWhenReady,
 * which runs it at once when ready is set or otherwise goes through connect. While a connection is
 * starting, connect queues callbacks in pendingActions and resolves them all when setup reports.
 * requestPrices registers products in productMap, guarded by lock, and the task classes read them
 * back through getProduct. Purchases pushed by the library and those fetched by queryPurchases
 * both go through onPurchasesUpdated, which checks signatures before reporting them.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppActivity;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper implements PurchasesUpdatedListener 
{
	public Activity activity = null;
	public String publicKey = null;
	public BillingCallback listener = null;
	public BillingClient billingClient = null;
	public boolean connecting = false;
	public boolean ready = false;
	/**
	 * Callbacks from connect calls made while a connection was already starting; the setup
	 * listener drains this list and replaces it once setup reports.
	 */
	public List<PendingAction> pendingActions = new ArrayList<PendingAction>();
	/**
	 * Products keyed by product id; addProduct keeps the first entry for an id, so a later product
	 * with the same id is ignored.
	 */
	public Map<String, BCIAPProduct> productMap = new HashMap<String, BCIAPProduct>();
	public final Object lock = new Object();
	/**
	 * Id of the product whose purchase is in flight; the purchase flow tasks set it, and the
	 * consume and acknowledge tasks clear it when their purchase matches.
	 */
	public String purchasingProductId = null;
	
	// Maps a Play Billing response code to the manager's own result code
	public int mapResponseCode(int responseCode)
	{
		// Example: ITEM_ALREADY_OWNED becomes 9 and SERVICE_DISCONNECTED becomes 4; OK and any
		// code not listed fall through to 0.
		switch (responseCode)
		{
		    case BillingClient.BillingResponseCode.USER_CANCELED: return 1;
		    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
		    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
		    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return 2;
		    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return 4;
		    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return 3;
		    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return 9;
		    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return 7;
		    default:
		    	break;
		}
		
		return 0;
	}
	
	public BillingHelper(Activity a, String k, BillingCallback l) {
		publicKey = k;
		listener = l;
		
		activity = a;
		connecting = false;
		
		BillingClient.Builder builder = BillingClient.newBuilder(activity);
		billingClient = builder.setListener(this).enablePendingPurchases().build();
	}
	
	public BCIAPProduct getProduct(String productID) {
		if (productID == null) { return null; }
		
		synchronized (lock) {
			if (productMap.containsKey(productID)) { return productMap.get(productID); }
			return null;
		}
	}
	
	public void addProduct(BCIAPProduct product) {
		synchronized (lock) {
			if (productMap.containsKey(product.getProductID()) == false) {
				productMap.put(product.getProductID(), product);
			}
		}
	}
	
	public void runWhenReady(Runnable success, Runnable failure, Activity a) {
		// This local hides the activity field and is used only by connect, which needs it when no
		// billing client exists yet.
		Activity activity = a != null ? a : BCAppActivity.getInstance();
		
		// When ready is set, success runs synchronously on the caller's thread and failure is
		// never used.
		if (ready) {
			success.run();
		}
		else {
			connect(success, failure, activity);
		}
	}
	
	public boolean isSubscriptionSupported()
	{
		if (billingClient == null) { return false; }
		
		// Any response code other than OK counts as unsupported.
		BillingResult result = billingClient.isFeatureSupported("subscriptions");
		return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}
	
	public void queryPurchases()
	{
		Runnable success = new Runnable() {
			@Override
			public void run()
			{
				try
				{
			        // Owned one-time products are passed to onPurchasesUpdated, so restored
			        // purchases take the same verification and callback path as new ones; an empty
			        // or failed result is dropped.
			        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			            @Override
			            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
			                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
			                    onPurchasesUpdated(billingResult, purchases);
			                }
			            }
			        });
			        
			        if (isSubscriptionSupported()) {
				        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
				            @Override
				            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
				                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
				                    onPurchasesUpdated(billingResult, purchases);
				                }
				            }
				        });
			        }
				}
				catch (Exception e) { }
			}
		};
		
		// No failure callback is given, so a failed connection produces no result for this query.
		runWhenReady(success, null, activity);
	}
	
	public void requestPrices(List<BCIAPProduct> productList)
	{
		// Each accepted product is registered in productMap as its id is added, because the
		// response handler maps SkuDetails back to products through getProduct.
		List<String> skuList = new ArrayList<String>();
        for (BCIAPProduct product : productList) {
        	if (product != null && product.getProductID() != null) {
	        	// Type 2 products are skipped when subscriptions are unsupported; products of
	        	// every other type are included.
	        	if (product.getType() != 2 || isSubscriptionSupported()) {
		        	skuList.add(product.getProductID());
		        	addProduct(product);
	        	}
            }
        }
        
        // Example: a list holding only null products, or only type 2 products without subscription
        // support, reports failure synchronously and sends no query.
        if (skuList.size() == 0) {
        	if (this.listener != null) {
        		this.listener.requestPricesFailed();
        	}
        	
            return;
        }
        
        try
        {
	        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
	        this.billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
	            @Override
	            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
	                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
	                	try
	                	{
		                	List<BCIAPProduct> productList = new ArrayList<BCIAPProduct>();
		                	// Null entries and details whose id is not in productMap are left out,
		                	// so the completed list can be shorter than the request.
		                	for (SkuDetails details: skuDetailsList) {
		                		BCIAPProduct product = null;
		                		if (details != null) {
		                			product = getProduct(details.getSku());
		                			if (product != null) { product.updateDetails(details); }
		                		}
		                		if (product != null) { productList.add(product); }
		                	}
		                	
		                	if (listener != null) { listener.requestPricesCompleted(productList); }
		                	// Returning here stops a successful batch from also reporting failure;
		                	// an exception thrown while updating falls through to
		                	// requestPricesFailed instead.
		                	return;
	                	}
	                	catch (Exception e) { }
	                }
	                	
	                if (listener != null) { listener.requestPricesFailed(); }
	            }
	        });
        }
        catch (Exception e) {
        	if (listener != null) { listener.requestPricesFailed(); }
        }
	}
	
	public void connect(final Runnable success, final Runnable failure, final Activity a) {
		// Only one startConnection runs at a time: later callers' callbacks are queued and
		// resolved by the setup result already pending, and a call with neither callback is
		// dropped.
		if (this.connecting) {
			if (success != null || failure != null) {
				PendingAction pa = new PendingAction();
				pa.success = success;
				pa.failure = failure;
				this.pendingActions.add(pa);
			}
			
			return;
		}
		
		if (billingClient == null) {
			BillingClient.Builder builder = BillingClient.newBuilder(a);
			billingClient = builder.setListener(this).enablePendingPurchases().build();
		}
		
		this.connecting = true;
        
		BillingClientStateListener stateListener = new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// ready is set before any callback runs, so a callback that calls runWhenReady
				// runs its work directly instead of reconnecting.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					ready = true;
	                if (success != null) { success.run(); }
	                
	                if (pendingActions.isEmpty() == false) {
	                	// The list is swapped for a new one before the loop, so actions queued
	                	// while these run go to the new list instead of the one being iterated.
	                	List<PendingAction> copy = pendingActions;
	                	pendingActions = new ArrayList<PendingAction>();
	                	
	                	for (PendingAction action : copy) {
	                        if (action.success != null) { action.success.run(); }
	                    }
	                }
				}
				else {
	            	ready = false;
	                if (failure != null) { failure.run(); }
	                
	                if (pendingActions.isEmpty() == false) {
	                	List<PendingAction> copy = pendingActions;
	                	pendingActions = new ArrayList<PendingAction>();
	                	
	                	for (PendingAction action : copy) {
	                        if (action.failure != null) { action.failure.run(); }
	                    }
	                }
	            }
				
				connecting = false;
			}
			
			@Override
			public void onBillingServiceDisconnected() {
				connecting = false;
				ready = false;
			}
        };
        
        billingClient.startConnection(stateListener);
	}
	
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		int responseCode = billingResult.getResponseCode();

		// A non-OK code, or OK with a null list, is reported as a whole through onPurchaseResult
		// with the mapped code and no product.
		if (responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
			// handle error
			if (responseCode != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
				// Drop cached details unless the user canceled or already owns the item
				synchronized (lock) {
		        	for (BCIAPProduct product : this.productMap.values()) {
		        		product.clearSkuDetails();
		        	}
		        }
			}
			
			if (this.listener != null) { this.listener.onPurchaseResult(purchases, mapResponseCode(responseCode), null); }
	    	return;
		}
		
		List<PendingPurchase> verifiedPurchases = new ArrayList<PendingPurchase>();
		List<Purchase> unverifiedPurchases = new ArrayList<Purchase>();
		List<Purchase> pendingPurchases = new ArrayList<Purchase>();
		
		// Only PURCHASED and PENDING entries are sorted; null entries and entries in any other
		// state are ignored.
		for (Purchase purchase: purchases) {
			if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				String originalJson = purchase.getOriginalJson();
				String signature = purchase.getSignature();
				boolean valid = false;
		        
			    // Without a public key no purchase passes, so every purchased entry goes to the
			    // unverified list; an exception from the verifier has the same effect.
			    if (this.publicKey != null) {
			        try
			        {
			            valid = SignatureVerifier.verify(publicKey, originalJson, signature);
			        }
			        catch (Exception e) { valid = false; }
			    }
		        
			    if (valid) { verifiedPurchases.add(new PendingPurchase(purchase)); }
			    else {
			    	unverifiedPurchases.add(purchase);
			    }
			}
			else if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				pendingPurchases.add(purchase);
			}
		}
		
		if (this.listener != null) {
			// Each non-empty group gets its own callback, in this order; unverified purchases are
			// reported with code 7, the code mapResponseCode gives ITEM_NOT_OWNED.
			if (verifiedPurchases.size() > 0) { this.listener.purchaseCompleted(verifiedPurchases); }
			if (pendingPurchases.size() > 0) { this.listener.purchasePending(pendingPurchases); }
					
			if (unverifiedPurchases.size() > 0) { this.listener.onPurchaseResult(unverifiedPurchases, 7, null); }
		}
	}
}

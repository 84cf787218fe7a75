package app.billing;

import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

import java.util.List;

/**
 * Requests the store's details of the products once the helper is connected.
 */
public class QueryProductsTask implements Runnable 
{
	public final List<BCIAPProduct> products;
	public final BillingHelper helper;
	
	public QueryProductsTask(BillingHelper h, List<BCIAPProduct> p) { helper = h; products = p; }

	@Override
	public void run() 
	{
		helper.requestPrices(products);
	}
}

package app.billing;

import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;

import java.util.List;

/**
 * Reports a price request as failed when the connection could not be made.
 */
public class QueryProductsFailedTask implements Runnable 
{
	public final List<BCIAPProduct> products;
	public final BillingHelper helper;
	
	public QueryProductsFailedTask(BillingHelper h, List<BCIAPProduct> p) { helper = h; products = p; }

	@Override
	public void run() 
	{
		if (helper.listener != null) { helper.listener.requestPricesFailed(); }
	}
}

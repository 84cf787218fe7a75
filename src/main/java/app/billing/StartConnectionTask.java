package app.billing;

/**
 * Runs once the first connection is made: owned purchases are queried, so an unfinished purchase
 * is reported again at start.
 */
public class StartConnectionTask implements Runnable 
{
	public final BillingHelper helper;
	
	public StartConnectionTask(BillingHelper h) { helper = h; }

	@Override
	public void run() 
	{
		helper.queryPurchases();
	}
}

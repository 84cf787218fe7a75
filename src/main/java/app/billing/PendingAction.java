package app.billing;

/**
 * The callbacks of a connect() call made while another connection attempt was in flight.
 */
public class PendingAction 
{
	public Runnable success = null;
	public Runnable failure = null;
}

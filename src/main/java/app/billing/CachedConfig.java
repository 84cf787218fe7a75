package app.billing;

import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPListener;
import com.zaldalin.puzzle.zaldalin3d.Localization.BCLocalizedString;

/**
 * The arguments of an init call made before the activity existed.
 */
public class CachedConfig 
{
	public final String publicKey;
	public final BCIAPListener listener;
	public final BCLocalizedString localizedString;
	
	public CachedConfig(String k, BCIAPListener l, BCLocalizedString s) { publicKey = k; listener = l; localizedString = s; }
}

/* Stand-in for the ironSource mediation SDK: no ad network here, so it gives one blank ad of each kind. */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}

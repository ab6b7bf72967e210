// Stand-in for com.allenliu.versionchecklib (VersionCheckLib update checker): the force-update
// callback.
package com.allenliu.versionchecklib.v2.callback;

/**
 * Stand-in for the update checker's force-update callback: called when the user turns the update
 * prompt down.
 */
public interface ForceUpdateListener {

	void onShouldForceUpdate();
}

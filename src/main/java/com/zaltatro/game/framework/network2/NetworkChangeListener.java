/*
 * Callback that receives the earlier and the current network state after a change.
 */
package com.zaltatro.game.framework.network2;

public interface NetworkChangeListener {
	public void onNetworkChanged(NetworkState oldState, NetworkState newState);
}

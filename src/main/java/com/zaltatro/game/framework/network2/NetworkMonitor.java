/*
 * Tracks the device's active connection as a NetworkState and tells listeners when it changes. The
 * constructor runs refresh once and then starts a storage watcher whose callback runs refresh
 * again. Each refresh that finds a change re-reads the operator and the BSSID, then posts
 * notifyListeners to the main thread. The states, operator, listener list and handler are static,
 * so all instances share them under the class lock.
 */
package com.zaltatro.game.framework.network2;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.zaltatro.game.framework.util.info.RuntimeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

	private WeakReference<Application> contextRef;
	private WifiHelper wifiHelper;
	private static NetworkState currentState;
	private static NetworkState previousState;
	private static Operator operator = null;
	/**
	 * Weak references let listeners be collected; cleared entries are skipped when notifying but
	 * stay in the list.
	 */
	private static final List<WeakReference<NetworkChangeListener>> listeners = new ArrayList<WeakReference<NetworkChangeListener>>();
	private StorageWatcher storageWatcher = null;
	private static Handler mainHandler;

	public NetworkMonitor(Application context) {
		this.contextRef = new WeakReference<Application>(context);
		this.wifiHelper = new WifiHelper(context);
		this.storageWatcher = new StorageWatcher(contextRef.get()) {
			@Override
			public void onStorageStateChanged() {
				refresh();
			}
		};
		refresh();
		storageWatcher.startWatching();
	}

	public int getAccessPointFlag() {
		return getAccessPoint().getFlag();
	}

	public int getNetworkTypeFlag() {
		return getNetworkType().getFlag();
	}

	public RuntimeInfo getNetworkInfo() {
		return RuntimeInfo.getInstance();
	}

	public AccessPoint getAccessPoint() {
		NetworkState state = getCurrentState();
		return state != null ? state.getAccessPoint() : AccessPoint.NONE;
	}

	public NetworkType getNetworkType() {
		NetworkState state = getCurrentState();
		return state != null ? state.getType() : NetworkType.NONE;
	}

	/**
	 * Re-reads the subscriber id on every call and caches the derived operator in the shared
	 * field; on any exception it returns Operator.NONE and leaves the cached value as it was.
	 */
	public Operator getOperator() {
		Operator ret = Operator.NONE;
		try {
			String IMSI = null;
			synchronized (NetworkMonitor.class) {
				IMSI = getSubscriberId(contextRef.get());
				operator = Operator.fromImsi(IMSI);
				ret = operator;
			}

		} catch (Exception e) {
			ret = Operator.NONE;
		}
		return ret;
	}

	/**
	 * Returns null if any step throws, including a null context.
	 */
	public static String getSubscriberId(Context context) {
		String s = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			s = tm.getSubscriberId();
		} catch (Exception ignored) {
		}
		return s;
	}

	private void notifyListeners() {
		if (listeners != null) {
			synchronized (listeners) {
				for (WeakReference<NetworkChangeListener> listener : listeners) {
					NetworkChangeListener realListener = listener.get();
					if (realListener != null) {
						realListener.onNetworkChanged(getPreviousState(),
								getCurrentState());
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the state changed; a null ConnectivityManager returns false without
	 * touching the state. Errors and exceptions while reading leave info null, which becomes the
	 * EMPTY state.
	 */
	public boolean refresh() {
		synchronized (NetworkMonitor.class) {
			NetworkInfo info = null;
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) contextRef
						.get().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					return false;
				}
				info = connectivityManager.getActiveNetworkInfo();
			} catch (Error e) {
			} catch (Exception e) {
			}
			final NetworkState newState = NetworkState.fromNetworkInfo(info);
			boolean updated = updateState(newState);
			if (updated) {
				getOperator();
				wifiHelper.getBssid();
				// 在主线程中通知监听者
				if (mainHandler == null) {
					mainHandler = new Handler(contextRef.get().getMainLooper());
				}
				// The listeners run later on the main looper and read the state fields at that
				// moment, so they see any refresh that happened after this post.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyListeners();
					}
				});
			}
			return updated;
		}
	}

	public NetworkState getCurrentState() {
		return currentState;
	}

	protected NetworkState getPreviousState() {
		return previousState;
	}

	/**
	 * When no state exists yet, it is set and previousState stays null on that first update. The
	 * equals check then compares newState with itself and adds no second update.
	 */
	protected boolean updateState(NetworkState newState) {
		synchronized (NetworkMonitor.class) {
			boolean updated = false;
			if (currentState == null) {
				previousState = currentState;
				currentState = newState;
				updated = true;
			}

			if (!currentState.equals(newState)) {
				previousState = currentState;
				currentState = newState;
				updated = true;
			}
			return updated;
		}
	}

}

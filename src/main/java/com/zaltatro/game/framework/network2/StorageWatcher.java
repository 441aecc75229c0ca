/*
 * Registers a broadcast receiver for media mounted, unmounted and removed events and passes each
 * one to the subclass's onStorageStateChanged, which is not told which event fired. Nothing is
 * heard until startWatching is called, and each call registers another receiver on the held
 * context.
 */
package com.zaltatro.game.framework.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Calls onStorageStateChanged when external storage is mounted or removed.
 */
public abstract class StorageWatcher {

	private final Context context;

	public StorageWatcher(Context context) {
		this.context = context;
	}

	public void startWatching() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: URI for the mount point, so without this scheme the
		// filter would match none of them.
		filter.addDataScheme("file");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onStorageStateChanged();
			}
		}, filter);
	}

	public abstract void onStorageStateChanged();
}

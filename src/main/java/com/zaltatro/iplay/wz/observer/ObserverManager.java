/*
 * Process-wide hub that fans events out to registered listeners. register sorts an object into one
 * list per listener interface it implements, and each notify method copies the matching list and
 * calls every non-null entry. Called on the main thread, listeners run before notify returns; from
 * any other thread the work is posted through UiHandler and runs later. The lists and their copies
 * are guarded by this object's monitor.
 */
package com.zaltatro.iplay.wz.observer;

import android.os.Looper;

import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public final class ObserverManager {

	/**
	 * One list per listener kind; entries keep registration order and duplicates, so a listener
	 * registered twice is called twice.
	 */
	private ArrayList<ObserverCallbacks.FollowListener> followListeners = new ArrayList<>();
	private ArrayList<ObserverCallbacks.UpdateListener> updateListeners = new ArrayList<>();
	private ArrayList<ObserverCallbacks.StateListener> stateListeners= new ArrayList<>();
	private ArrayList<ObserverCallbacks.PeriodGoodsListener> periodGoodsListeners = new ArrayList<>();
	private ArrayList<ObserverCallbacks.PeriodListener> periodListeners = new ArrayList<>();
	private ArrayList<ObserverCallbacks.WelfareListener> welfareListeners = new ArrayList<>();
	private ArrayList<ObserverCallbacks.RefreshListener> refreshListeners = new ArrayList<>();

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile ObserverManager instance;

	private ObserverManager() {
	}

	public static ObserverManager getInstance() {
		if(instance == null) {
			synchronized (ObserverManager.class) {
				if(instance == null) {
					instance = new ObserverManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * An object implementing several listener interfaces lands in each matching list in one call;
	 * null is ignored.
	 */
	public synchronized void register(Observer observer) {
		if (observer != null) {
			if (observer instanceof ObserverCallbacks.FollowListener) {
				followListeners.add((ObserverCallbacks.FollowListener) observer);
			}
			if (observer instanceof ObserverCallbacks.UpdateListener) {
				updateListeners.add((ObserverCallbacks.UpdateListener) observer);
			}
			if (observer instanceof ObserverCallbacks.StateListener) {
				stateListeners.add((ObserverCallbacks.StateListener) observer);
			}
			if (observer instanceof ObserverCallbacks.RefreshListener) {
				refreshListeners.add((ObserverCallbacks.RefreshListener) observer);
			}
			if (observer instanceof ObserverCallbacks.PeriodGoodsListener) {
				periodGoodsListeners.add((ObserverCallbacks.PeriodGoodsListener) observer);
			}
			if (observer instanceof ObserverCallbacks.PeriodListener) {
				periodListeners.add((ObserverCallbacks.PeriodListener) observer);
			}
			if (observer instanceof ObserverCallbacks.WelfareListener) {
				welfareListeners.add((ObserverCallbacks.WelfareListener) observer);
			}
		}
	}

	/**
	 * Removes one occurrence from each matching list. Call it once for each register of the same
	 * object.
	 */
	public synchronized void unregister(Observer observer) {
		if (observer != null) {
			if (observer instanceof ObserverCallbacks.FollowListener) {
				followListeners.remove(observer);
			}
			if (observer instanceof ObserverCallbacks.UpdateListener) {
				updateListeners.remove(observer);
			}
			if (observer instanceof ObserverCallbacks.StateListener) {
				stateListeners.remove(observer);
			}
			if (observer instanceof ObserverCallbacks.RefreshListener) {
				refreshListeners.remove(observer);
			}
			if (observer instanceof ObserverCallbacks.PeriodGoodsListener) {
				periodGoodsListeners.remove(observer);
			}
			if (observer instanceof ObserverCallbacks.PeriodListener) {
				periodListeners.remove(observer);
			}
			if (observer instanceof ObserverCallbacks.WelfareListener) {
				welfareListeners.remove(observer);
			}
		}
	}

	/**
	 * Off the main thread the lock covers only the posting; the posted task checks and copies the
	 * list when it runs, so listeners added or removed in between are reflected.
	 */
	public synchronized void notifyFollowChanged(final int kugouid, final int followState) {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(followListeners)) {
					// Iterating a copy lets a listener register or unregister during its callback
					// without a ConcurrentModificationException from this loop.
					for (ObserverCallbacks.FollowListener observer : snapshot(followListeners)) {
						if (observer != null) {
							observer.onFollowChanged(kugouid, followState);
						}
					}
				}
			}
		});
	}

	public synchronized void notifyUpdate() {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(updateListeners)) {
					for (ObserverCallbacks.UpdateListener observer : snapshot(updateListeners)) {
						if (observer != null) {
							observer.onUpdate();
						}
					}
				}
			}
		});
	}

	/**
	 * The four state notifications share stateListeners and differ only in which callback they
	 * invoke.
	 */
	public synchronized void notifyNoticeReceived() {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(stateListeners)) {
					for (ObserverCallbacks.StateListener observer : snapshot(stateListeners)) {
						if (observer != null) {
							observer.onNoticeReceived();
						}
					}
				}
			}
		});
	}

	public synchronized void notifyNoticesRead() {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(stateListeners)) {
					for (ObserverCallbacks.StateListener observer : snapshot(stateListeners)) {
						if (observer != null) {
							observer.onNoticesRead();
						}
					}
				}
			}
		});
	}
	public synchronized void notifyCommentReceived() {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(stateListeners)) {
					for (ObserverCallbacks.StateListener observer : snapshot(stateListeners)) {
						if (observer != null) {
							observer.onCommentReceived();
						}
					}
				}
			}
		});
	}

	public synchronized void notifyCommentsRead() {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(stateListeners)) {
					for (ObserverCallbacks.StateListener observer : snapshot(stateListeners)) {
						if (observer != null) {
							observer.onCommentsRead();
						}
					}
				}
			}
		});
	}

	public synchronized void notifyRefresh() {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(refreshListeners)) {
					for (ObserverCallbacks.RefreshListener observer : snapshot(refreshListeners)) {
						if (observer != null) {
							observer.onRefresh();
						}
					}
				}
			}
		});
	}

	/**
	 * periodId, goodsId and leftPart are final so a posted task delivers the values of this call.
	 */
	public synchronized void notifyPeriodGoodsChanged(final int periodId, final int goodsId, final int leftPart) {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(periodGoodsListeners)) {
					for (ObserverCallbacks.PeriodGoodsListener observer : snapshot(periodGoodsListeners)) {
						if (observer != null) {
							observer.onPeriodGoodsChanged(periodId, goodsId, leftPart);
						}
					}
				}
			}
		});
	}

	public synchronized void notifyPeriodChanged(final int periodId, final int goodsId) {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(periodListeners)) {
					for (ObserverCallbacks.PeriodListener observer : snapshot(periodListeners)) {
						if (observer != null) {
							observer.onPeriodChanged(periodId, goodsId);
						}
					}
				}
			}
		});
	}

	/**
	 * Every listener gets the same info object, null included.
	 */
	public synchronized void notifyWelfareChanged(final MessageInfo info) {
		runSync(new SyncTask() {
			@Override
			public void call() {
				if (hasItems(welfareListeners)) {
					for (ObserverCallbacks.WelfareListener observer : snapshot(welfareListeners)) {
						if (observer != null) {
							observer.onWelfareChanged(info);
						}
					}
				}
			}
		});
	}

	/**
	 * A no-argument action that runSync either runs in place or posts.
	 */
	private interface SyncTask {
		void call();
	}

	// 回调总在主线程中执行
	private void runSync(final SyncTask syncInvoke) {
		// On the main thread the callbacks run inside the caller's synchronized notify, so a
		// listener that calls register or unregister re-enters the same lock on the same thread.
		if (isMainThread()) {
			syncInvoke.call();
		} else {
			// Posting means the notify call returns before any listener runs.
			UiHandler.post(new Runnable() {
				@Override
				public void run() {
					syncInvoke.call();
				}
			});
		}
	}

	private boolean isMainThread() {
		// Looper.myLooper() is null on a thread with no looper, which also counts as not main.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	private boolean hasItems(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * Synchronized on the same monitor as register and unregister, so a copy taken from a posted
	 * task never sees a list mid-change.
	 */
	private synchronized <T> List<T> snapshot(List<T> list) {
		return new ArrayList<T>(list);
	}
}

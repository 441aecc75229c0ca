/*
 * Defines the listener kinds that ObserverManager dispatches to; each extends the Observer marker,
 * so one object can implement several and be registered once for all of them.
 */
package com.zaltatro.iplay.wz.observer;

import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

public interface ObserverCallbacks {
	/**
	 * 关注状态观察者
	 * */
	interface FollowListener extends Observer {
		void onFollowChanged(int kugouid, int followState);
	}

	/**
	 * 更新观察者
	 * */
	interface UpdateListener extends Observer {
		void onUpdate();
	}

	/**
	 * 状态变更观察者
	 * */
	interface StateListener extends Observer {
		/**
		 * One StateListener receives all four notice and comment events; ObserverManager has a
		 * separate notify method for each.
		 */
		void onNoticeReceived();
		void onNoticesRead();
		void onCommentReceived();
		void onCommentsRead();
	}


	/**
	 * 刷新观察者
	 * */
	interface RefreshListener extends Observer {
		void onRefresh();
	}

	/**
	 * 福利情况观察者
	 * */
	interface PeriodGoodsListener extends Observer {
		void onPeriodGoodsChanged(int periodId, int goodsId, int leftPart);
	}

	/**
	 * 期数变更观察者
	 * */
	interface PeriodListener extends Observer {
		void onPeriodChanged(int periodId, int goodsId);
	}

	/**
	 * 福利变更观察者
	 * */
	interface WelfareListener extends Observer {
		void onWelfareChanged(MessageInfo message);
	}
}

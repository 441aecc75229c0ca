package com.zaltatro.game.pay;

public interface PayListener {
	void onPaySuccess(PayType type);
	void onPayResult(PayType type, int errCode, String message);
}

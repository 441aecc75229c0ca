/*
 * Hands out a fresh, empty StatPackage for callers to fill and send.
 */
package com.zaltatro.game.stat;

public final class StatPackageFactory {
	
	/**
	 * 创建埋点统计信息包
	 */
	public static StatReporter.StatPackage create() {
		return new StatReporter.StatPackage();
	}

}

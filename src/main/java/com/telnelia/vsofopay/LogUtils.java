/*
 * Wraps android.util.Log at the info, verbose, debug and error levels, writing only when the
 * private debugEnabled flag is true; the flag starts false.
 */
package com.telnelia.vsofopay;

import android.util.Log;

class LogUtils {
	
	private static boolean debugEnabled = false;
	
	static void logInfo(String tag,String message){
		if(debugEnabled){
			Log.i(tag, message);
		}
	}
	
	static void logVerbose(String tag,String message){
		if(debugEnabled){
			Log.v(tag, message);
		}
	}
	static void logDebug(String tag,String message){
		if(debugEnabled){
			Log.d(tag, message);
		}
	}
	static void logError(String tag,String message){
		if(debugEnabled){
			Log.e(tag, message);
		}
	}

}

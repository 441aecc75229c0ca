/*
 * Callback with a single completion hook that carries no result or error.
 */
package com.zaltatro.framework.download;

public interface DownloadListener {
	void onFinish();
}

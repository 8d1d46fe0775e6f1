/*
 * Callback that reports progress as a total count and a current position.
 */
package com.wn.http.callback;

public interface RequestCallBackHandler {
	public boolean updateProgress(long count, long current, boolean forceUpdateUI);
}

/*
 * Receives the result code that a request returns from its success or failure hook.
 */
package com.wn.http;

public interface IExecCallBack {
	public void OnEnd(int flag);
}

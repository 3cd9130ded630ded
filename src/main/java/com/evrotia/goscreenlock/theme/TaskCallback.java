/*
 * Three hooks that CallbackTask calls in order: prepare, background work, done.
 */
package com.evrotia.goscreenlock.theme;

public interface TaskCallback {
	/**
	 * 准备工作
	 */
	public void onPrepare();
	
	/**
	 * 异步工作
	 */
	public void onWork();
	
	/**
	 * 完成
	 */
	public void onDone();
}

/*
 * Keeps a lazily created list of ChangeListener objects, guarded by the instance lock.
 * notifyListeners passes the given object to each non-null listener in registration order.
 */
package com.evrotia.goscreenlock.theme.cache;

import java.util.ArrayList;

/**
 * 监听器注册类 <br>
 * <br>
 */
public class ListenerRegistry {

	private ArrayList listeners;

	/**
	 * 添加监听器
	 * 
	 * @param l
	 *            监听器接口对象
	 */
	synchronized public void addListener(ChangeListener l) {
		if (null != l) {
			if (null == listeners) {
				listeners = new ArrayList();
			}
			try {
				// A listener already present, compared by equals, is not added twice; null is
				// never added.
				if (listeners.indexOf(l) < 0) {
					listeners.add(l);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// On memory exhaustion the listener is simply not registered.
				System.gc();
			}
		}
	}

	/**
	 * 删除监听器
	 * 
	 * @param l
	 *            监听器接口对象
	 */
	final synchronized public boolean removeListener(ChangeListener l) {
		// Returns false when no listener was ever added.
		return (listeners == null) ? false : listeners.remove(l);
	}

	/**
	 * 监听项有变化
	 * 
	 * @param item
	 *            主题项对象
	 */
	final synchronized public void notifyListeners(Object item) {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				ChangeListener l = (ChangeListener) listeners.get(i);
				if (l != null) {
					l.onNotify(item);
				}
			}
		}
	}
}

/*
 * Callback interface that receives the element info of a double-tapped item.
 */
package com.evrotia.goscreenlock.component;

import com.evrotia.goscreenlock.engine.ElementInfo;

public interface ItemDoubleTapListener {
	public boolean onItemDoubleTap(ElementInfo info);
}

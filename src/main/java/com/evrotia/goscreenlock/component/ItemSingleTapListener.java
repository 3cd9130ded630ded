/*
 * Callback interface that receives the element info of a single-tapped item.
 */
package com.evrotia.goscreenlock.component;

import com.evrotia.goscreenlock.engine.ElementInfo;

public interface ItemSingleTapListener {
	public boolean onItemSingleTap(ElementInfo info);
}

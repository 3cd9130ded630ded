/*
 * Callback for a tap on a tagged element; MusicControlPanel implements it to route its music
 * buttons.
 */
package com.evrotia.goscreenlock.component;

import com.evrotia.goscreenlock.engine.ElementInfo;

public interface TagTapListener {
	public boolean onTagTap(ElementInfo info, String tag);
}

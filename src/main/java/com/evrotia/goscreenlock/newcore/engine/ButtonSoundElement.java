/*
 * Plays a theme sound through the owner's content view when a screen element switches to pressed
 * or back to normal.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.text.TextUtils;

import com.evrotia.goscreenlock.newcore.component.ElementState;
import com.evrotia.goscreenlock.newcore.component.MainComponent;

import org.w3c.dom.Element;

public final class ButtonSoundElement extends ScreenElement {
	public ButtonSoundElement(MainComponent owner,Element e) {
		super(owner,e);
	}

	@Override
	protected final void onStateChanged(ElementState oldState, ElementState newState) {
		// The first transition, from NONE, happens in the base constructor's setState(NORMAL), so
		// no sound plays when the element is created.
		if (oldState==ElementState.NONE) return;
		
		switch (newState) {
		case PRESSED:
			if (pressedSound != null && !TextUtils.isEmpty(pressedSound)) {
				owner.getThemeContext().contentView.play(pressedSound);
			}
			break;
		case NORMAL:
			if (normalSound != null && !TextUtils.isEmpty(normalSound)) {
				owner.getThemeContext().contentView.play(normalSound);
			}
			break;
		default:
			break;
		}
	}
}

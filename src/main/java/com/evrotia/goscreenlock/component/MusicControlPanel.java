/*
 * Groups the screen elements of a music control and routes taps on type-8 elements tagged
 * music_next, music_prev, music_play or music_pause to a MusicPanelController. Only one of play
 * and pause is shown, depending on the controller's playing flag. updateButtons refreshes them
 * after each tap and again when the controller's delayed reset task runs. Hiding the panel
 * disables every child element, and button visibility is left alone until the panel is visible
 * again.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.engine.ElementInfo;
import com.evrotia.goscreenlock.engine.ScreenElement;

import java.util.ArrayList;
import java.util.Iterator;

public final class MusicControlPanel extends FrameLayout implements TagTapListener {
	private TouchDrawableView playButton = null;
	private TouchDrawableView pauseButton = null;
	private TouchDrawableView prevButton = null;
	private TouchDrawableView nextButton = null;
	private MusicPanelController controller = null;
	private ArrayList children = null;
	private boolean visible = true;

	public MusicControlPanel(Context context) {
		super(context);
		controller = new MusicPanelController(this, context);
	}

	public final void addChild(ScreenElement element) {
		// A child added while the panel is hidden starts out disabled.
		element.setEnabled(visible);
		if (children == null) {
			children = new ArrayList();
		}
		children.add(element);
		// Type-8 elements are cast to TouchDrawableView and need a non-null String tag for the
		// comparisons below; other tags are stored as children but not wired to a button.
		if(element.elementType == 8) {
			TouchDrawableView view = (TouchDrawableView) element.view;
			view.setValueHandler(this);
			view.setTag(element.tag);
			String tag = (String) view.getTag();
			// Each button gets its own action whose key "singleclick" lets its tap gesture reach
			// onTagTap.
			ElementInfo action = new ElementInfo();
			action.key = "singleclick";
			
			if(tag.equals("music_next")) {
				nextButton = view;
				nextButton.setAction(action);
			} else if(tag.equals("music_prev")) {
				prevButton = view;
				prevButton.setAction(action);
			} else if(tag.equals("music_play")) {
				playButton = view;
				playButton.setAction(action);
				if(visible) {
					if(controller.isPlaying()) {
						playButton.setVisibility(View.GONE);
					} else {
						playButton.setVisibility(View.VISIBLE);
					}
				}
			} else if(tag.equals("music_pause")) {
				pauseButton = view;
				pauseButton.setAction(action);
				if(visible) {
					if(controller.isPlaying()) {
						pauseButton.setVisibility(View.VISIBLE);
					} else {
						pauseButton.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Both the play and the pause button must have been added before this runs while the panel is
	 * visible.
	 */
	final void updateButtons() {
		if(visible) {
			if (controller.isPlaying()) {
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final boolean onTagTap(ElementInfo info, String tag) {
		if(tag.equals("music_next")) {
			controller.next();
		} else if(tag.equals("music_prev")) {
			controller.previous();
		} else if(tag.equals("music_play")) {
			// Play and pause both toggle, so tapping either flips the current state.
			controller.togglePlayPause();
		} else if(tag.equals("music_pause")) {
			controller.togglePlayPause();
		}
		updateButtons();
		// Always returns false.
		return false;
	}

	@Override
	public final void setVisibility(int v) {
		super.setVisibility(v);
		// INVISIBLE and GONE both count as hidden.
		if(v == View.VISIBLE) {
			visible = true;
		} else {
			visible = false;
		}
		boolean enabled = visible;
		if(children != null) {
			for(Iterator it = children.iterator(); it.hasNext();) {
				ScreenElement element = (ScreenElement)it.next();
				element.setEnabled(enabled);
			}
			if(enabled == true) {
				updateButtons();
			}
		}
	}
}

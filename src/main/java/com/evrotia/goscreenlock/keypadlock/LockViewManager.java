/*
 * Owns one lock view placed full size in a host ViewGroup and keeps it matched to the lock type
 * that LockStore stores. The constructor builds the view, hidden, only when the stored type is
 * non-zero. handleEvent then rebuilds the view when the type changes, and also shows, hides or
 * releases it. The mode field caches the type the current view was built for, and shown records
 * the last show or hide.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class LockViewManager {

	private Context context = null;

	/**
	 * The lock type the current lockView was built for; 0 means no view was built.
	 */
	private int mode = 0;

	private UnlockCallback callback = null;

	private View lockView = null;

	private ViewGroup parent = null;

	private boolean shown = false;

	public LockViewManager(Context context, ViewGroup parent,
			UnlockCallback unlockCallback) {
		this.context = context;
		this.callback = unlockCallback;
		this.parent = parent;
		if (this.context != null) {
			this.mode = LockStore.getLockType(this.context);
			if ((this.mode != 0) && (this.lockView == null)) {
				this.context.getResources().getConfiguration();
				this.lockView = LockStore.createLockView(this.context,
						this.callback);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.leftMargin = 0;
				lp.topMargin = 0;
				this.lockView.setLayoutParams(lp);
				this.lockView.setVisibility(View.GONE);
				if (this.parent != null) {
					this.parent.addView(this.lockView);
				}
			}
		}
	}

	public View getView() {
		return this.lockView;
	}

	public void handleEvent(int event) {
		switch (event) {
		// lock type may have changed: rebuild the lock view
		case 2001:
			if (this.context != null) {
				int current = LockStore.getLockType(context);
				// An unchanged type does nothing, so repeated 2001 events keep the existing view
				// and its state.
				if (current != this.mode) {
					// The old view is detached from the parent before removeLockView releases it.
					if (this.mode != 0) {
						if (this.parent != null) {
							this.parent.removeView(this.lockView);
						}

						this.removeLockView();
					}
					if (current != 0) {
						this.context.getResources().getConfiguration();
						this.lockView = LockStore.createLockView(
								context, this.callback);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						lp.gravity = Gravity.LEFT | Gravity.TOP;
						lp.leftMargin = 0;
						lp.topMargin = 0;
						this.lockView.setLayoutParams(lp);
						this.lockView.setVisibility(View.GONE);
						if (this.parent != null) {
							this.parent.addView(this.lockView);
						}
					}
					// mode follows the stored type even when the new type is 0 and no view is
					// created.
					this.mode = current;
				}
			}
			break;

		// show the lock view
		case 2002:
			if (this.lockView != null) {
				this.lockView.setVisibility(View.VISIBLE);
				if (this.lockView instanceof PasswordView) {
					((PasswordView) this.lockView).clearPassword();
				}
				this.shown = true;
			}
			break;

		// hide the lock view
		case 2003:
			if (this.lockView != null) {
				this.lockView.setVisibility(View.GONE);
				this.shown = false;
			}
			break;

		// release the lock view
		case 2004:
			// Unlike 2001, this releases the view without detaching it from the parent, and mode
			// keeps its value.
			this.removeLockView();
			this.shown = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the view and frees it through recycle or release, depending on its class, then drops
	 * the reference. Views of any other class are only hidden.
	 */
	private void removeLockView() {
		if (this.lockView != null) {
			this.lockView.setVisibility(View.GONE);
			if (this.lockView instanceof PasswordView) {
				((PasswordView) this.lockView).recycle();
			} else if (this.lockView instanceof PatternUnlockView) {
				((PatternUnlockView) this.lockView).release();
			}

			this.lockView = null;
		}
	}

	/**
	 * Reads the stored type on every call rather than the cached mode, so the result can differ
	 * from the built view until a 2001 event arrives.
	 */
	public int getMode() {
		return LockStore.getLockType(this.context);
	}

	public boolean isShown() {
		return this.shown;
	}

	public boolean isModeEnabled() {
		return LockStore.getLockType(this.context) != 0;
	}

}

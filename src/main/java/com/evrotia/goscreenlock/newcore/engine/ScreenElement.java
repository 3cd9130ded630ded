/*
 * Represents one interactive element of a lockscreen theme. Its position and size come from x, y,
 * w and h expressions, evaluated against the theme's DataContext and converted to pixels by the
 * owner. Its look comes from up to three child groups, one each for the normal, pressed and
 * reached states. setState picks the group to show, activates it, marks it active and notifies
 * subclasses through onStateChanged; draw and updateAnimation then act only on that current group.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.graphics.Canvas;
import android.util.Log;

import com.evrotia.goscreenlock.newcore.component.BaseComponent;
import com.evrotia.goscreenlock.newcore.component.ElementState;
import com.evrotia.goscreenlock.newcore.component.MainComponent;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

public class ScreenElement {

	public String tag;
	public Expression xExpr;
	public Expression yExpr;
	public Expression widthExpr;
	public Expression heightExpr;

	public float offsetX;
	public float offsetY;

	protected MainComponent owner;
	private ElementState state = ElementState.NONE;
	private BaseComponent currentView;

	protected ElementGroup normalState;
	protected ElementGroup pressedState;
	private ElementGroup reachedState;
	protected String normalSound;
	protected String pressedSound;
	protected String reachedSound;

	/**
	 * Missing sound attributes come back from the DOM as empty strings. The constructor ends by
	 * moving from NONE to NORMAL, so the normal group is shown and subclasses see that first
	 * transition.
	 */
	public ScreenElement(MainComponent mainComponent, Element root) {
		this.owner = mainComponent;

		normalSound = root.getAttribute("normalSound");
		pressedSound = root.getAttribute("pressedSound");
		reachedSound = root.getAttribute("reachedSound");

		xExpr = Expression.parse(root.getAttribute("x"));
		yExpr = Expression.parse(root.getAttribute("y"));
		widthExpr = Expression.parse(root.getAttribute("w"));
		heightExpr = Expression.parse(root.getAttribute("h"));

		ThemeContext ctxt = owner.getThemeContext();

		Element state = null;

		state = LockScreenResourceLoader.findChildElement(root, "NormalState");
		if (state != null) {
			normalState = new ElementGroup(state, ctxt);
		}

		state = LockScreenResourceLoader.findChildElement(root, "PressedState");
		if (state != null) {
			pressedState = new ElementGroup(state, ctxt);
		}

		state = LockScreenResourceLoader
				.findChildElement(root, "ReachedState");
		if (state != null) {
			reachedState = new ElementGroup(state, ctxt);
		}

		setState(ElementState.NORMAL);
	}

	/**
	 * Searches the normal, pressed and reached groups in that order and returns the first match,
	 * so a tag used in two groups resolves to the earlier one.
	 */
	public final BaseComponent findComponent(String tag) {
		BaseComponent p = null;

		if (normalState != null) {
			p = normalState.findComponent(tag);
			if (p != null)
				return p;
		}
		if (pressedState != null) {
			p = pressedState.findComponent(tag);
			if (p != null)
				return p;
		}
		if (reachedState != null) {
			p = reachedState.findComponent(tag);
			if (p != null)
				return p;
		}

		return null;
	}

	public final ElementState getState() {
		return state;
	}

	/**
	 * Bounds are inclusive and are evaluated afresh on each call. For example, x of 10 and w of 50
	 * in pixels accept any x from 10 to 60.
	 */
	public final boolean containsPoint(float x, float y) {
		final DataContext data = owner.getThemeContext().expressionContext;
		float left = owner.toPixels(xExpr.evaluate(data));
		float width = owner.toPixels(widthExpr.evaluate(data));
		float top = owner.toPixels(yExpr.evaluate(data));
		float height = owner.toPixels(heightExpr.evaluate(data));
		Log.i("ScreenElement","point:"+x+" "+y);
		Log.i("ScreenElement","area:"+left+" "+width+" "+top+" "+height);
		return x >= left && x <= left + width && y >= top
				&& y <= top + height;
	}

	protected void onStateChanged(ElementState oldState, ElementState newState) {

	}

	public final void applyToStates(String name, boolean value) {
		if (pressedState != null) {
			pressedState.applyToStates(name, value);
		}
		if (normalState != null) {
			normalState.applyToStates(name, value);
		}
		if (reachedState != null) {
			reachedState.applyToStates(name, value);
		}
	}

	public void reset() {
		if (normalState != null) {
			normalState.reset();
		}

		if (pressedState != null) {
			pressedState.reset();
		}

		if (reachedState != null) {
			reachedState.reset();
		}

	}

	public final float getX() {
		final DataContext data = owner.getThemeContext().expressionContext;
		return owner.toPixels(xExpr.evaluate(data));
	}

	public final float getY() {
		final DataContext data = owner.getThemeContext().expressionContext;
		return owner.toPixels(yExpr.evaluate(data));
	}

	public final void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * PRESSED falls back to the normal group. REACHED falls back to the pressed group, then the
	 * normal group. NORMAL, or any other state, uses the normal group.
	 */
	public final void setState(ElementState state) {
		if (this.state != state) {
			final ElementState oldState = this.state;
			this.state = state;

			ElementGroup next = null;
			switch (state) {
			case PRESSED:
				next = pressedState;
				if (next == null)
					next = normalState;
				break;
			case REACHED:
				next = reachedState;

				// If the ReachedState is missing, use the PressedState instead
				if (next == null) {
					next = pressedState;
				}
				if (next == null) {
					next = normalState;
				}
				break;
			case NORMAL:
			default:
				next = normalState;
				break;
			}
			
			// Activation runs only when the shown group actually changes. Going from pressed to
			// reached with no reached group keeps the pressed group without activating it again,
			// although onStateChanged still fires.
			if (next != null && next != currentView) {
				next.activate();
			}
			
			if (currentView != next) {
				if (currentView != null) {
					currentView.setActive(false);
				}
				if (next != null) {
					next.setActive(true);
				}
				
				currentView = next;
			}

			onStateChanged(oldState, this.state);
		}
	}

	public final void updateAnimation(long dt) {
		if (currentView != null) {
			currentView.updateAnimation(dt);
		}
	}

	public void startStates() {
		if (normalState != null) {
			normalState.start();
		}

		if (pressedState != null) {
			pressedState.start();
		}

		if (reachedState != null) {
			reachedState.start();
		}
	}

	public void stopStates() {
		if (normalState != null) {
			normalState.stop();
		}

		if (pressedState != null) {
			pressedState.stop();
		}

		if (reachedState != null) {
			reachedState.stop();
		}
	}

	/**
	 * Stores the current pixel position as the offset, so a draw right after this call translates
	 * by zero.
	 */
	public void updatePosition() {
		final DataContext data = owner.getThemeContext().expressionContext;
		offsetX = (float) owner
				.toPixels(xExpr.evaluate(data));
		offsetY = (float) owner
				.toPixels(yExpr.evaluate(data));

		if (normalState != null)
			normalState.refresh();
		if (pressedState != null)
			pressedState.refresh();
		if (reachedState != null)
			reachedState.refresh();
	}

	
	public final void draw(Canvas canvas) {
		final DataContext data = owner.getThemeContext().expressionContext;
		final float x = owner.toPixels(xExpr.evaluate(data));
		final float y = owner.toPixels(yExpr.evaluate(data));
		int n = canvas.save();
		// Shifts by the offset minus the current position: if x now evaluates to 100 px and
		// offsetX is 130, drawing moves 30 px right. save and restoreToCount keep the shift from
		// affecting later drawing.
		canvas.translate(offsetX - x, offsetY - y);
		if (currentView != null) {
			currentView.draw(canvas);
		}
		canvas.restoreToCount(n);

	}

}

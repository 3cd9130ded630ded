/*
 * Base class for actions that switch a setting. The params text decides the mode, and toggle
 * writes through an evaluator bound to the target in the parent's expression context.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.os.Handler;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

public abstract class ToggleAction extends Action {
	private ExpressionEvaluator toggleAction;
	
	protected final Handler uiHandler = new Handler();

	protected boolean isOnOff;

	protected boolean isToggle;

	public ToggleAction(ThemeContext parent,String target, String params) {
		super(parent,params);

		// Only "toggle", compared ignoring case, creates toggleAction, so toggle may be called
		// only in that mode.
		if (params.equalsIgnoreCase("toggle")) {
			isToggle = true;
			this.toggleAction = new ExpressionEvaluator(target, parent.expressionContext);
		} else if (params.equalsIgnoreCase("on"))
			isOnOff = true;
		else if (params.equalsIgnoreCase("off"))
			isOnOff = true;
		
	}

	protected final void toggle(int value) {
		toggleAction.setValue(value);
	}
}

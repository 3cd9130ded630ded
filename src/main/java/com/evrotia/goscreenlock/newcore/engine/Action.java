/*
 * Builds actions from XML elements and runs them. create reads the target and value attributes,
 * parses the target's object name, and returns a WifiAction when that name is "Wifi", otherwise
 * null. Callers then invoke activate, which runs the subclass's perform and afterwards sets the
 * owning theme context's visible flag.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.os.Handler;
import android.text.TextUtils;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

public abstract class Action {
	private static Handler handler = new Handler();

	protected ThemeContext parent;
	public static void onInit() {}
	public static void onPause() {}
	public static void onResume() {}
	public static void onDestroy() {}
	
	protected String name;

	/**
	 * Both attributes must be non-empty. A null element, a missing attribute or any other object
	 * name yields null, so callers must check the result.
	 */
	public static Action create(ThemeContext parent, Element e) {
		if (e != null) {
			final String target = e.getAttribute("target");
			final String value = e.getAttribute("value");
			
			if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(value)) {
				ExpressionSource stringSettingExpr = new ExpressionSource(target);
				stringSettingExpr.parse();
				
				final String component = stringSettingExpr.getObjectName();
				// only the Wifi action is supported
				if ("RingMode".equals(component)) {
				} else if ("Wifi".equals(component)) {
					return new WifiAction(parent, value);
				} else if ("Data".equals(component)) {
				} else if ("Bluetooth".equals(component)) {
				} else if ("UsbStorage".equals(component)) {
				}
			}
		}
		
		return null;
	}

	public Action(ThemeContext parent,String name) {
		this.parent = parent;
		this.name = name;
	}

	protected abstract void perform();

	public final void activate() {
		perform();
		
		parent.visible = true;

	}

	
}

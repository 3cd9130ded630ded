/*
 * Base theme item holding a type code, a name and a private flags value. The copy constructor
 * copies all three, and keeps the defaults when given null.
 */
package com.evrotia.goscreenlock.theme.cache;

/**
 * 主题项基类<br>
 * 
 */
public class ThemeItem {
	/**
	 * 类型
	 */
	protected int type = 0;
	protected String name = null;
	
	private int flags;

	public ThemeItem() {

	}
	
	public ThemeItem(int t) {
		type = t;
	}

	
	public ThemeItem(ThemeItem item) {
		if (item != null && item instanceof ThemeItem) {
			this.flags = item.flags;
			this.type = item.type;
			this.name = item.name;
		}
	}
	
	public final int getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String n) {
		name = n;
	}

	/**
	 * 是否是特殊项类型
	 * 
	 * @return true 是特殊项， false 不是特殊项
	 */
	public final boolean isSpecialType() {
		// Only types 5, 6 and 8 count as special.
		return (type == 5 || type == 6 || type == 8);
	}
}

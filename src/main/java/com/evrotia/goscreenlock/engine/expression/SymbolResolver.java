package com.evrotia.goscreenlock.engine.expression;

import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.expression.Symbol;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.util.Calendar;

/**
 * Replaces the first "#name" variable of a theme expression by its current value. The returned
 * symbol holds the rewritten expression as its name and, as its slot, the dispatcher event bits
 * whose broadcasts change that value, so an element registers for the updates it needs:
 * <ul>
 * <li>8 (minute tick): hour, hour12, minute, ampm, year, month, date, week;</li>
 * <li>32 (batterylevel): batterylevel, percent; 512 (batterystate): batterystate, 0 normal,
 * 1 charging, 2 low, 3 full;</li>
 * <li>64 (unreadcount): sms, unread messages; 256 (misscount): call, missed calls;</li>
 * <li>0 (fixed): screen_width, screen_height, in dip;</li>
 * <li>16: PAGE.state and PAGE.current, the x and y (dip) of the point an unlocker named PAGE
 * drags, while it moves; 128: PAGE.distance and PAGE.offset, the same where it was let go (see
 * LockState.recordPageState/recordPageScroll); 1024: any other name, a value recorded by
 * LockState.recordValue such as an unlocker's state 0 normal, 1 pressed, 2 reached.</li>
 * </ul>
 * A value not yet recorded reads 0.
 */
public final class SymbolResolver {

	private SymbolResolver() {
	}

	public static Symbol resolve(String expression) {
		Symbol symbol = new Symbol();
		int start = expression.indexOf('#');
		if (start < 0) {
			symbol.name = expression;
			return symbol;
		}
		int end = start + 1;
		while (end < expression.length() && isNameChar(expression.charAt(end))) {
			end++;
		}
		String name = expression.substring(start + 1, end);
		int value = 0;
		if (name.length() > 0) {
			symbol.slot = slotOf(name);
			value = valueOf(name);
		}
		String text = value < 0 ? "(" + value + ")" : String.valueOf(value);
		symbol.name = expression.substring(0, start) + text + expression.substring(end);
		return symbol;
	}

	private static boolean isNameChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
				|| c == '_' || c == '.';
	}

	private static int slotOf(String name) {
		if (name.equals("hour") || name.equals("hour12") || name.equals("minute")
				|| name.equals("ampm") || name.equals("year") || name.equals("month")
				|| name.equals("date") || name.equals("week")) {
			return 8;
		} else if (name.equals("batterylevel")) {
			return 32;
		} else if (name.equals("batterystate")) {
			return 512;
		} else if (name.equals("sms")) {
			return 64;
		} else if (name.equals("call")) {
			return 256;
		} else if (name.equals("screen_width") || name.equals("screen_height")) {
			return 0;
		} else if (name.endsWith(".state") || name.endsWith(".current")) {
			return 16;
		} else if (name.endsWith(".distance") || name.endsWith(".offset")) {
			return 128;
		}
		return 1024;
	}

	private static int valueOf(String name) {
		Calendar calendar = Calendar.getInstance();
		if (name.equals("hour")) {
			return calendar.get(Calendar.HOUR_OF_DAY);
		} else if (name.equals("hour12")) {
			int hour = calendar.get(Calendar.HOUR);
			return hour == 0 ? 12 : hour;
		} else if (name.equals("minute")) {
			return calendar.get(Calendar.MINUTE);
		} else if (name.equals("ampm")) {
			return calendar.get(Calendar.AM_PM);
		} else if (name.equals("year")) {
			return calendar.get(Calendar.YEAR);
		} else if (name.equals("month")) {
			return calendar.get(Calendar.MONTH) + 1;
		} else if (name.equals("date")) {
			return calendar.get(Calendar.DAY_OF_MONTH);
		} else if (name.equals("week")) {
			return calendar.get(Calendar.DAY_OF_WEEK);
		} else if (name.equals("batterylevel")) {
			return LockState.batteryLevel;
		} else if (name.equals("batterystate")) {
			return LockState.batteryState;
		} else if (name.equals("sms")) {
			return LockState.unreadSmsCount;
		} else if (name.equals("call")) {
			return LockState.missedCallCount;
		} else if (name.equals("screen_width")) {
			return LockState.screenWidth;
		} else if (name.equals("screen_height")) {
			return LockState.screenHeight;
		}
		Integer value = LockState.getValue(name);
		if (value == null) {
			return 0;
		}
		// a drag is recorded in pixels; themes place things in dip
		return slotOf(name) == 1024 ? value.intValue() : DeviceUtil.pixelToDip(value.intValue());
	}
}

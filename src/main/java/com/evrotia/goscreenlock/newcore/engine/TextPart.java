/*
 * Splits a parameter string at commas and parentheses into parts, each of which evaluates against
 * a DataContext. A segment starting with '@' becomes a source reference, and any other segment
 * becomes a parsed expression.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.util.Log;

import com.evrotia.goscreenlock.newcore.engine.expression.Expression;

import java.util.ArrayList;

/**
 * 参数串表达式解析器
 *
 */
abstract class TextPart {
	abstract public Object evaluate(DataContext data);
	
	public static TextPart[] parseExpression(String s) {
		ArrayList<TextPart> parts = new ArrayList<TextPart>();
		
		int last = 0, len = s.length();
		
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			
			boolean split = false;
			// Trace for "(a,@b)": '(' moves last past itself, ',' emits "a", and ')' emits "@b" as
			// a source part. The final character is a split, so nothing more is added.
			if (c == ',') {
				TextPart part = parseSegment(s.substring(last, i));
				if (part != null) {
					parts.add(part);
				}
				last = i + 1;
				split = true;
			}

			if (c == '(') {
				last++;
				split = true;
			}
			if (c == ')') {
				TextPart part = parseSegment(s.substring(last, i));
				if (part != null) {
					parts.add(part);
				}
				last = i + 1;
				split = true;
			}
			
			// When a string has no separators, the whole remaining text is emitted at its last
			// character, so "x+1" yields one part.
			if (i + 1 == len) {
				if (!split) {
					TextPart part = parseSegment(s.substring(last, i+1));
					if (part != null) {
						parts.add(part);
					}
				}
			}
		}
		
		TextPart[] result = new TextPart[parts.size()];
		return parts.toArray(result);
	}

	private static TextPart parseSegment(String substring) {
		final String s = substring.trim(); 
		
		if (s.startsWith("@")) {
			// a bindable setting reference starts with '@'
			
			final String rhs = s.substring(1);
			
			final ExpressionSource settingExpr = new ExpressionSource(rhs);
			return new SourcePart(settingExpr);
		} else {
			final Expression expression = Expression.parse(s);
			// Unparsable segments are logged and dropped, so the array can be shorter than the
			// number of segments.
			if (expression == null) {
				Log.e("TextFormatter", "invalid parameter expression:" + substring);
				return null;
			}
			
			return new ExpressionPart(expression);
		}
	}
}

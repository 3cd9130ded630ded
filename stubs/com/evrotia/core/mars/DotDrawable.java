// Stand-in for the maker's UI library dot drawable (com.evrotia.core.mars, which can't be had here):
// a filled round dot of one size and colour, drawn centred on a point. The two DotProgressBar
// copies measure their slots by it and draw one dot per page.
package com.evrotia.core.mars;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DotDrawable {
	private final int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotDrawable(int size, int color) {
		this.size = size;
		paint.setColor(color);
	}

	public int getDotWidth() {
		return size;
	}

	public int getDotHeight() {
		return size;
	}

	/** Readies the paint for a round of drawDot calls. */
	public void prepare() {
		paint.setStyle(Paint.Style.FILL);
	}

	public void drawDot(Canvas canvas, int centerX, int centerY) {
		canvas.drawCircle(centerX, centerY, size / 2f, paint);
	}
}

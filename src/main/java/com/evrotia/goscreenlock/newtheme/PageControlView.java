package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.util.DeviceUtil;

/**
 * The dots under the ScrollLayout: one per page, the current one white. Nothing is drawn while
 * there is only one page.
 */
public class PageControlView extends View {
	private int pageCount = 0;
	private int currentPage = 0;
	private Paint paint = null;
	private int dotRadius = 0;
	private int dotSpacing = 0;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		dotRadius = DeviceUtil.dipToPixel(3.0F);
		dotSpacing = DeviceUtil.dipToPixel(14.0F);
	}

	/**
	 * Takes the page count and current page from the layout and follows its page changes.
	 */
	public void setScrollLayout(ScrollLayout scrollLayout) {
		pageCount = scrollLayout.getChildCount();
		currentPage = scrollLayout.getCurrentPage();
		scrollLayout.setPageChangeCallback(new PageChangeRelay(this));
		requestLayout();
		invalidate();
	}

	void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(pageCount * dotSpacing, widthMeasureSpec),
				resolveSize(dotSpacing, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 1) {
			return;
		}
		float left = (getWidth() - pageCount * dotSpacing) / 2.0F + dotSpacing / 2.0F;
		float y = getHeight() / 2.0F;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0xFF777777);
			canvas.drawCircle(left + i * dotSpacing, y, dotRadius, paint);
		}
	}
}

/*
 * Keeps the drawn pattern twice: an ordered cell list for the listener and the path, and a 3x3
 * boolean grid for quick "already used" checks. resetPattern always clears both together.
 * onTouchEvent passes each touch point, including batched history points, through track, which
 * hit-tests with cellAt and appends through addCell. onDraw rebuilds the path from the list on
 * every frame. Input is taken only while both the View enabled flag and the separate inputEnabled
 * flag are on.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The 3x3 dot grid a pattern is drawn on. A touch that passes a dot adds it, together with the dot
 * it jumps over in a straight line. The listener hears onReset when a new pattern starts,
 * onPatternDrawn with the cells when the finger lifts, and onCancel when a drawing is cancelled.
 * In stealth mode the path and the chosen dots stay hidden unless the pattern is shown as wrong.
 */
public class LockPatternView extends View
{
	/**
	 * ARGB values whose high byte is alpha, so 0x80 makes the ring of an unused dot half
	 * transparent.
	 */
	private static final int RING_COLOR = 0x80FFFFFF;
	private static final int DOT_COLOR = 0xFFFFFFFF;
	private static final int CORRECT_COLOR = 0xFF00C853;
	private static final int ANIMATE_COLOR = 0xFF2196F3;
	private static final int WRONG_COLOR = 0xFFE53935;

	/**
	 * Capacity 9, because a cell is never added twice and the list can hold at most the nine dots.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] selected = new boolean[3][3];
	private LockListener listener = null;
	private CheckResult displayMode = CheckResult.Correct;
	private boolean inStealthMode = false;
	private boolean inputEnabled = true;
	private boolean inProgress = false;
	private float touchX = 0;
	private float touchY = 0;
	private final float density;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public LockPatternView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Pixels per dp, used to scale the stroke and the default size.
		density = context.getResources().getDisplayMetrics().density;
		dotPaint.setStrokeWidth(2 * density);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setAlpha(0xB0);
		setClickable(true);
	}

	public void setInStealthMode(boolean inStealthMode)
	{
		this.inStealthMode = inStealthMode;
		invalidate();
	}

	public void setOnPatternListener(LockListener listener)
	{
		this.listener = listener;
	}

	public void enableInput()
	{
		inputEnabled = true;
	}

	public void disableInput()
	{
		inputEnabled = false;
	}

	/**
	 * Empties the grid and goes back to the correct display mode. The listener is not told.
	 */
	public void clearPattern()
	{
		resetPattern();
		invalidate();
	}

	public void setDisplayMode(CheckResult displayMode)
	{
		this.displayMode = displayMode;
		invalidate();
	}

	/**
	 * Drops the listener and the drawn pattern; the view takes no more callbacks after this.
	 */
	public void release()
	{
		listener = null;
		resetPattern();
	}

	private void resetPattern()
	{
		pattern.clear();
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 3; column++)
				selected[row][column] = false;
		// Returning to Correct keeps a wrong pattern's red from carrying into the next drawing.
		displayMode = CheckResult.Correct;
		inProgress = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The view is square, using the smaller side. For example, 1080 wide by 1500 high measures
		// as 1080 by 1080.
		int side = Math.min(sideFor(widthMeasureSpec), sideFor(heightMeasureSpec));
		setMeasuredDimension(side, side);
	}

	private int sideFor(int measureSpec)
	{
		if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED)
			return (int) (240 * density);
		return MeasureSpec.getSize(measureSpec);
	}

	private float cellWidth()
	{
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight()
	{
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column)
	{
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
	}

	private float centerY(int row)
	{
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
	}

	/**
	 * The dot whose hit circle (70% of the cell) holds the point, or null.
	 */
	private Cell cellAt(float x, float y)
	{
		float cellWidth = cellWidth();
		float cellHeight = cellHeight();
		// Before layout the size is zero, and dividing by it would give infinities, so no cell is
		// hit.
		if (cellWidth <= 0 || cellHeight <= 0)
			return null;
		// floor rather than a plain cast, so points left of or above the padding give -1 and are
		// rejected instead of rounding to 0.
		int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
		int row = (int) Math.floor((y - getPaddingTop()) / cellHeight);
		if (row < 0 || row > 2 || column < 0 || column > 2)
			return null;
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		// With 300 px cells the radius is 105 px around each centre. A touch 150 px from a centre
		// misses, so the spaces between dots are dead zones.
		float hitRadius = Math.min(cellWidth, cellHeight) * 0.35f;
		if (dx * dx + dy * dy > hitRadius * hitRadius)
			return null;
		return Cell.of(row, column);
	}

	private void addCell(Cell cell)
	{
		if (!pattern.isEmpty())
		{
			Cell last = pattern.get(pattern.size() - 1);
			int rowStep = cell.getRow() - last.getRow();
			int columnStep = cell.getColumn() - last.getColumn();
			// A straight jump over one dot takes that dot too.
			if (rowStep % 2 == 0 && columnStep % 2 == 0)
			{
				Cell middle = Cell.of(last.getRow() + rowStep / 2, last.getColumn() + columnStep / 2);
				// A middle dot already used is not added again, which keeps the list free of
				// duplicates.
				if (!selected[middle.getRow()][middle.getColumn()])
				{
					selected[middle.getRow()][middle.getColumn()] = true;
					pattern.add(middle);
				}
			}
		}
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
	}

	private void track(float x, float y)
	{
		Cell cell = cellAt(x, y);
		// Points between dots and dots already used are ignored, so sliding back over a dot adds
		// nothing.
		if (cell == null || selected[cell.getRow()][cell.getColumn()])
			return;
		boolean first = pattern.isEmpty();
		addCell(cell);
		// onReset fires on the first dot of a drawing, not on touch-down. A press that never
		// reaches a dot starts nothing.
		if (first)
		{
			inProgress = true;
			if (listener != null)
				listener.onReset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false when disabled leaves the touch unconsumed.
		if (!inputEnabled || !isEnabled())
			return false;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Each touch-down drops the previous pattern silently, with neither onReset nor
			// onCancel.
			resetPattern();
			track(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched history points are tracked too, so a fast swipe that passes a dot between
			// two events still adds it.
			for (int i = 0; i < event.getHistorySize(); i++)
				track(event.getHistoricalX(i), event.getHistoricalY(i));
			track(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// An up with no dots drawn tells the listener nothing. The listener gets a copy of the
			// list, so later resets leave its list unchanged.
			if (!pattern.isEmpty())
			{
				inProgress = false;
				invalidate();
				if (listener != null)
					listener.onPatternDrawn(new ArrayList<Cell>(pattern));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel is reported only when a drawing had actually started.
			if (inProgress)
			{
				resetPattern();
				invalidate();
				if (listener != null)
					listener.onCancel();
			}
			return true;
		default:
			return true;
		}
		// Only down and move reach this point, and the finger position feeds the trailing line
		// while drawing.
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float size = Math.min(cellWidth(), cellHeight());
		// Stealth mode hides the path and the chosen dots, except in Wrong mode.
		boolean showPath = !inStealthMode || displayMode == CheckResult.Wrong;
		int color = displayMode == CheckResult.Wrong ? WRONG_COLOR
				: displayMode == CheckResult.Animate ? ANIMATE_COLOR : CORRECT_COLOR;
		if (showPath && !pattern.isEmpty())
		{
			path.rewind();
			for (int i = 0; i < pattern.size(); i++)
			{
				Cell cell = pattern.get(i);
				if (i == 0)
					path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				else
					path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
			}
			// While the finger is still down, the path ends at its current position.
			if (inProgress)
				path.lineTo(touchX, touchY);
			pathPaint.setColor(color);
			pathPaint.setAlpha(0xB0);
			// The path is 10% of a cell wide, so 30 px for 300 px cells.
			pathPaint.setStrokeWidth(size * 0.1f);
			canvas.drawPath(path, pathPaint);
		}
		for (int row = 0; row < 3; row++)
		{
			for (int column = 0; column < 3; column++)
			{
				boolean on = showPath && selected[row][column];
				dotPaint.setStyle(Paint.Style.STROKE);
				dotPaint.setColor(on ? color : RING_COLOR);
				// The ring radius is 0.3 of a cell, slightly inside the 0.35 hit radius, so a
				// touch just outside the visible ring can still hit.
				canvas.drawCircle(centerX(column), centerY(row), size * 0.3f, dotPaint);
				dotPaint.setStyle(Paint.Style.FILL);
				dotPaint.setColor(on ? color : DOT_COLOR);
				canvas.drawCircle(centerX(column), centerY(row), size * 0.08f, dotPaint);
			}
		}
	}
}

package com.evrotia.goscreenlock.keypadlock;

/**
 * One dot of the 3x3 pattern grid. There is a single shared instance per dot, so patterns can be
 * compared with equals.
 */
public final class Cell
{
	private static final Cell[][] cells = new Cell[3][3];

	static
	{
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 3; column++)
				cells[row][column] = new Cell(row, column);
	}

	private final int row;
	private final int column;

	private Cell(int row, int column)
	{
		this.row = row;
		this.column = column;
	}

	/**
	 * Row and column each run from 0 to 2.
	 */
	public static Cell of(int row, int column)
	{
		if (row < 0 || row > 2 || column < 0 || column > 2)
			throw new IllegalArgumentException("cell (" + row + "," + column + ") is outside the 3x3 grid");
		return cells[row][column];
	}

	public int getRow()
	{
		return row;
	}

	public int getColumn()
	{
		return column;
	}

	@Override
	public String toString()
	{
		return "(" + row + "," + column + ")";
	}
}

/*
 * Stand-in for KTableDefaultModel of KTable (de.kupzog.ktable), which no registry serves:
 * written from SelbeDor's callers. The table model: contents, cell sizes and renderers
 * through the do... methods that a model implements, read by KTable to paint.
 */
package de.kupzog.ktable;

public abstract class KTableDefaultModel
{
	private int[] widths = new int[0];

	private int[] heights = new int[0];

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getInitialColumnWidth(int column);

	public abstract int getInitialRowHeight(int row);

	public void initialize()
	{
		widths = new int[getColumnCount()];
		for (int i = 0; i < widths.length; i++)
			widths[i] = getInitialColumnWidth(i);
		heights = new int[getRowCount()];
		for (int i = 0; i < heights.length; i++)
			heights[i] = getInitialRowHeight(i);
	}

	public int getColumnWidth(int col)
	{
		// Widths here are fixed by initialize, and any other column throws. KTable's model takes
		// an unseen column's width from getInitialColumnWidth on demand.
		return widths[col];
	}

	public int getRowHeight(int row)
	{
		return heights[row];
	}

	public KTableCellRenderer getCellRenderer(int col, int row)
	{
		return doGetCellRenderer(col, row);
	}

	public int getRowCount()
	{
		return doGetRowCount();
	}

	public int getColumnCount()
	{
		return doGetColumnCount();
	}

	public Object getContentAt(int col, int row)
	{
		return doGetContentAt(col, row);
	}

	public void setContentAt(int col, int row, Object value)
	{
		doSetContentAt(col, row, value);
	}
}

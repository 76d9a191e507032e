/*
 * Stand-in for the KTable widget (de.kupzog.ktable), which no registry serves: written from
 * SelbeDor's callers. Paints the cells of its model with their renderers, at the model's column
 * widths and row heights, and scrolls with its scroll bars.
 */
package de.kupzog.ktable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

public class KTable extends Canvas
{
	private KTableDefaultModel model;

	public KTable(Composite parent, int style)
	{
		super(parent, style);
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.Resize, e -> updateScrollBars());
		for (ScrollBar bar : new ScrollBar[] { getHorizontalBar(), getVerticalBar() })
			if (bar != null)
				bar.addListener(SWT.Selection, e -> redraw());
	}

	public void setModel(KTableDefaultModel model)
	{
		this.model = model;
		updateScrollBars();
		redraw();
	}

	private void updateScrollBars()
	{
		int width = 0, height = 0;
		for (int col = 0; model != null && col < model.getColumnCount(); col++)
			width += model.getColumnWidth(col);
		for (int row = 0; model != null && row < model.getRowCount(); row++)
			height += model.getRowHeight(row);
		update(getHorizontalBar(), width, getClientArea().width);
		update(getVerticalBar(), height, getClientArea().height);
	}

	private static void update(ScrollBar bar, int size, int visible)
	{
		if (bar == null)
			return;
		bar.setMaximum(Math.max(size, 1));
		bar.setThumb(Math.max(Math.min(size, visible), 1));
		bar.setPageIncrement(Math.max(visible, 1));
	}

	private static int offset(ScrollBar bar)
	{
		return bar == null ? 0 : bar.getSelection();
	}

	/**
	 * Unlike the real KTable, which keeps fixed header rows and columns in place, this stub
	 * scrolls every cell and draws no selection.
	 */
	private void paint(GC gc)
	{
		int y = -offset(getVerticalBar());
		for (int row = 0; model != null && row < model.getRowCount(); row++)
		{
			int x = -offset(getHorizontalBar());
			for (int col = 0; col < model.getColumnCount(); col++)
			{
				Rectangle rect = new Rectangle(x, y, model.getColumnWidth(col), model.getRowHeight(row));
				model.getCellRenderer(col, row).drawCell(gc, rect, model.getContentAt(col, row));
				x += rect.width;
			}
			y += model.getRowHeight(row);
		}
	}
}

/*
 * Stand-in for FixedCellRenderer of KTable (de.kupzog.ktable), which no registry serves:
 * written from SelbeDor's callers. Draws a cell's text on its background colour, the
 * widget's own where none is set; the style is not used.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import de.kupzog.ktable.KTableCellRenderer;

public class FixedCellRenderer implements KTableCellRenderer
{
	private Color background;

	/**
	 * The style is ignored in this stub; KTable's renderer uses its style flags to choose how the
	 * cell is drawn.
	 */
	public FixedCellRenderer(int style)
	{
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public void drawCell(GC gc, Rectangle rect, Object content)
	{
		gc.setBackground(background != null ? background : gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(rect);
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		if (content != null)
			gc.drawText(content.toString(), rect.x + 4, rect.y + 2, true);
	}
}

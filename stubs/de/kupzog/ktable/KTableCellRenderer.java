/*
 * Stand-in for KTableCellRenderer of KTable (de.kupzog.ktable), which no registry serves:
 * written from SelbeDor's callers. Draws one cell.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public interface KTableCellRenderer
{
	/**
	 * KTable's drawCell also receives the cell position, state flags and model.
	 */
	void drawCell(GC gc, Rectangle rect, Object content);
}

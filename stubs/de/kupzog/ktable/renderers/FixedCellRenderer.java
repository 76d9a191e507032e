/*
 * Stand-in for FixedCellRenderer of KTable (de.kupzog.ktable), which no registry serves:
 * written from SelbeDor's callers. Draws a cell on its background colour.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.graphics.Color;

import de.kupzog.ktable.KTableCellRenderer;

public class FixedCellRenderer implements KTableCellRenderer
{
	private Color background;

	public FixedCellRenderer(int style)
	{
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}
}

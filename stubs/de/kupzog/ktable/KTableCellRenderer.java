/*
 * Stand-in for KTableCellRenderer of KTable (de.kupzog.ktable), which no registry serves:
 * written from SelbeDor's callers. Draws one cell.
 */
package de.kupzog.ktable;

public interface KTableCellRenderer
{
}

/*
 * Stand-in for KTableCellEditor of KTable (de.kupzog.ktable), which no registry serves:
 * SelbeDor's cells are not edited, so a model only ever hands out none.
 */
package de.kupzog.ktable;

/**
 * Empty in this stub; KTable's cell editor class carries the editing methods.
 */
public abstract class KTableCellEditor
{
}

/*
 * The board view given to strategies: the live list of free cells plus the column and row counts.
 */
package com.norvitor.gobang;

import java.util.List;

public interface Board {

	public List getFreePoints();

	public int getMaxX();

	public int getMaxY();

}

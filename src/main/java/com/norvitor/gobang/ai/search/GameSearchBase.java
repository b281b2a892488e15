/*
 * Shared base for search strategies that keeps the own moves in history, the board's free-point
 * list and its dimensions, and decides whether the latest own move made five in a row. setBoard
 * must run before any other call, since it fills freePoints, maxX and maxY and empties history;
 * undo then hands the last own move back to freePoints.
 */
package com.norvitor.gobang.ai.search;

import com.norvitor.gobang.Board;
import com.norvitor.gobang.Point;
import com.norvitor.gobang.ai.api.Strategy;

import java.util.ArrayList;
import java.util.List;

public abstract class GameSearchBase implements Strategy {

	/// attributes

	protected Board board;

	protected List freePoints;

	protected int maxX;

	protected int maxY;

	/**
	 * Own moves in play order; hasWon looks only at the last entry and counts stones from this
	 * list alone.
	 */
	protected List history = new ArrayList(200);

	/// private persistent objects

	private final Point probe = new Point(0,0);

	/// public methods

	@Override
	public void setBoard(Board board) {
		this.board = board;
		freePoints = board.getFreePoints();
		maxX = board.getMaxX();
		maxY = board.getMaxY();
		history.clear();
	}

	@Override
	final public List getMoves() {
		return history;
	}

	@Override
	public final boolean undo() {
		boolean result = false;

		if (history.size() > 0) {
			// remove returns the dropped move, which goes back into the free points so it can be
			// chosen again; an empty history gives false.
			freePoints.add(history.remove(history.size() - 1));
			result = true;
		}

		return result;
	}

	@Override
	final public boolean hasWon() {
		// The result stays true unless every axis fails to reach five.
		boolean result = true;

		// With fewer than five own stones no five can exist.
		if (history.size() < 5) {
			result = false;
		} else {
			Point p = (Point)history.get(history.size() - 1);
			int x = p.getX();
			int y = p.getY();
			int count;
			// probe is shifted in place and reset to the last move before each half-line; contains
			// matches it against history by equality.
			probe.setX(x).setY(y);
			count = 1;
			// left
			while (history.contains(probe.setX(probe.getX() - 1)) && probe.getX() >= 0 && count < 5) {
				count++;
			}
			// count is not reset between left and right, so both halves add up; it is reset to 1
			// before each new axis. Example: own stones at x 3..7 with the last at 5 give 3 after
			// left and 5 after right, so the result stays true.
			if (count < 5) {
				probe.setX(x).setY(y);
				// right
				while (history.contains(probe.setX(probe.getX() + 1)) && probe.getX() < maxX && count < 5) {
					count++;
				}
				if (count < 5) {
					probe.setX(x).setY(y);
					count = 1;
					// up
					while (history.contains(probe.setY(probe.getY() - 1)) && probe.getY() >= 0) {
						count++;
					}
					if (count < 5) {
						probe.setX(x).setY(y);
						// down
						while (history.contains(probe.setY(probe.getY() + 1)) && probe.getY() < maxY && count < 5) {
							count++;
						}
						if (count < 5) {
							probe.setX(x).setY(y);
							count = 1;
							// down-left
							while (history.contains(probe.setX(probe.getX() - 1).setY(probe.getY() + 1)) && probe.getX() >= 0 && probe.getY() < maxY) {
								count++;
							}
							if (count < 5) {
								probe.setX(x).setY(y);
								// up-right
								while (history.contains(probe.setX(probe.getX() + 1).setY(probe.getY() - 1)) && probe.getX() < maxX && probe.getY() >= 0 && count < 6) {
									count++;
								}
								if (count < 5) {
									probe.setX(x).setY(y);
									count = 1;
									// up-left
									while (history.contains(probe.setX(probe.getX() - 1).setY(probe.getY() - 1)) && probe.getX() >= 0 && probe.getY() >= 0) {
										count++;
									}
									if (count < 5) {
										probe.setX(x).setY(y);
										// down-right
										while (history.contains(probe.setX(probe.getX() + 1).setY(probe.getY() + 1)) && probe.getX() < maxX && probe.getY() < maxY && count < 5) {
											count++;
										}
										if (count < 5) {
											result = false;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

}

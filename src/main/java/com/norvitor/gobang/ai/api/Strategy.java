package com.norvitor.gobang.ai.api;

import com.norvitor.gobang.Board;
import com.norvitor.gobang.Point;

import java.util.List;

/**
 * One side of a game: it is linked to a Board, keeps its own moves, and moves against the
 * opponent's moves.
 */
public interface Strategy {

	public void setBoard(Board board);

	public List getMoves();

	/**
	 * Plays point, or chooses a move itself when point is null.
	 */
	public void move(List opponentMoves, Point point);

	/**
	 * True when the last own move makes five in a row.
	 */
	public boolean hasWon();

	public boolean undo();

}

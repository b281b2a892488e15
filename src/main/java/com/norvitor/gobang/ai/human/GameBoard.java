package com.norvitor.gobang.ai.human;

import com.norvitor.gobang.Point;
import com.norvitor.gobang.ai.search.GameSearchBase;

import java.util.List;

/**
 * A human side: plays the point that was tapped.
 */
public class GameBoard extends GameSearchBase {

	@Override
	public void move(List moves, Point move) {
		freePoints.remove(move);
		history.add(move);
	}

}

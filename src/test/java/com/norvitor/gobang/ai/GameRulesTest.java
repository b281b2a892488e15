/*
 * Tests the game rules without Android. An in-memory 15 x 15 board hands out a list of free cells,
 * and GameBoard sides play given points onto it. The tests check five-in-a-row detection, undo,
 * how ThreatSearch chooses between winning and blocking, and both computer strategies from
 * StrategyFactory. A side plays with move(opponentMoves, point); null as the point makes a
 * computer side choose its own move.
 */
package com.norvitor.gobang.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvitor.gobang.Board;
import com.norvitor.gobang.Point;
import com.norvitor.gobang.ai.api.Strategy;
import com.norvitor.gobang.ai.human.GameBoard;
import com.norvitor.gobang.ai.search.ThreatSearch;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRulesTest {

    /**
     * The board's own free-cell list: moves remove cells from it, undo puts them back, and tests
     * read it directly; JUnit builds a new instance per test, so each test starts with all 225
     * cells.
     */
    private final List free = new ArrayList();

    /** A 15 x 15 board with every cell free. */
    private final Board board = new Board() {
        { for (int x = 0; x < 15; x++) for (int y = 0; y < 15; y++) free.add(new Point(x, y)); }
        public List getFreePoints() { return free; }
        public int getMaxX() { return 15; }
        public int getMaxY() { return 15; }
    };

    private boolean wins(int... xy) {
        // A fresh GameBoard per call, so stones from earlier calls are not among its own moves.
        Strategy white = new GameBoard();
        white.setBoard(board);
        for (int i = 0; i < xy.length; i += 2) {
            white.move(new ArrayList(), new Point(xy[i], xy[i + 1]));
        }
        return white.hasWon();
    }

    @Test
    public void fiveInARowInEveryDirectionAndAtTheEdges() {
        // The last pair is the move hasWon judges and is often inside the line, such as (12, 14)
        // in the middle of the next case, so the line is found in both directions from it.
        assertTrue(wins(1, 0, 2, 0, 3, 0, 4, 0, 0, 0));          // across, left edge
        assertTrue(wins(10, 14, 11, 14, 13, 14, 14, 14, 12, 14)); // across, bottom right
        assertTrue(wins(0, 0, 0, 1, 0, 3, 0, 4, 0, 2));          // down, top edge
        assertTrue(wins(14, 10, 14, 11, 14, 12, 14, 13, 14, 14)); // down, bottom edge
        assertTrue(wins(0, 0, 1, 1, 2, 2, 4, 4, 3, 3));          // diagonal from the corner
        assertTrue(wins(14, 0, 13, 1, 11, 3, 10, 4, 12, 2));     // anti-diagonal from the corner
        assertTrue(wins(4, 10, 3, 11, 1, 13, 0, 14, 2, 12));     // anti-diagonal to the other corner
        // Four stones, a row with (4, 0) empty, and a last stone off the diagonal at (4, 5) must
        // not count.
        assertFalse(wins(0, 0, 1, 0, 2, 0, 3, 0));               // four
        assertFalse(wins(0, 0, 1, 0, 2, 0, 3, 0, 5, 0));         // five with a gap
        assertFalse(wins(0, 0, 1, 1, 2, 2, 3, 3, 4, 5));         // bent line
    }

    @Test
    public void undoGivesTheCellBack() {
        Strategy white = new GameBoard();
        white.setBoard(board);
        white.move(new ArrayList(), new Point(3, 3));
        assertFalse(free.contains(new Point(3, 3)));
        // The first undo takes back (3, 3) and returns true; with no moves left the second returns
        // false.
        assertTrue(white.undo());
        assertTrue(free.contains(new Point(3, 3)));
        assertFalse(white.undo());
    }

    /** Own stones at (3..6, ownY), the opponent's at (3..6, oppY), placed last. */
    private Point answerToTwoFours(int ownY, int oppY) {
        ThreatSearch computer = new ThreatSearch();
        Strategy opponent = new GameBoard();
        computer.setBoard(board);
        opponent.setBoard(board);
        for (int x = 3; x <= 6; x++) {
            if (ownY >= 0) {
                // Own stones go straight into the computer's move list and out of free instead of
                // through move(); the opponent's four at (3..6, oppY) are played as real moves.
                computer.getMoves().add(new Point(x, ownY));
                free.remove(new Point(x, ownY));
            }
            opponent.move(computer.getMoves(), new Point(x, oppY));
        }
        if (ownY < 0) {
            // With ownY negative the computer gets two stones far from row oppY instead, so it has
            // moves of its own but no four.
            computer.getMoves().addAll(Arrays.asList(new Point(12, 1), new Point(1, 13)));
            free.removeAll(computer.getMoves());
        }
        // Null makes ThreatSearch choose; its last move is the answer.
        computer.move(opponent.getMoves(), null);
        return (Point) computer.getMoves().get(computer.getMoves().size() - 1);
    }

    @Test
    public void threatSearchTakesItsOwnFiveBeforeBlocking() {
        Point move = answerToTwoFours(5, 9);
        // Both sides hold four in a row with open ends; (2, 5) or (7, 5) completes the computer's
        // five, so it is taken before blocking row 9.
        assertTrue(move.toString(), move.equals(new Point(2, 5)) || move.equals(new Point(7, 5)));
    }

    @Test
    public void threatSearchBlocksAnOpenFour() {
        Point move = answerToTwoFours(-1, 9);
        // Only the opponent has four, at (3..6, 9), so the answer must block either end.
        assertTrue(move.equals(new Point(2, 9)) || move.equals(new Point(7, 9)));
    }

    @Test
    public void bothStrategyNumbersAnswerAMove() {
        for (int number = 1; number <= 2; number++) {
            Strategy computer = StrategyFactory.getStrategy(number);
            // getStrategy returns the same object for a number on each call, so both moves are
            // undone at the end of each round to leave the shared strategy and the free list as
            // they were.
            assertSame(computer, StrategyFactory.getStrategy(number));
            Strategy opponent = new GameBoard();
            computer.setBoard(board);
            opponent.setBoard(board);
            opponent.move(computer.getMoves(), new Point(7, 7));
            computer.move(opponent.getMoves(), null);
            // Both strategies answer (7, 7) with (6, 7).
            assertEquals(Arrays.asList(new Point(6, 7)), computer.getMoves());
            computer.undo();
            opponent.undo();
        }
    }
}

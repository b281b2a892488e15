/*
 * Drives GameActivity under Robolectric the way a user would. start() opens a game from the start
 * screen's button for a mode and waits for a current player. touch() turns grid cells into screen
 * points on the Chessboard view. The tests then check each side's moves, the free cells, result
 * dialogs, menu items and the magnifier lens drawn on a canvas. Idling the main looper after
 * clicks and computer turns runs posted work before each assertion. In every test here,
 * currentPlayer's moves are black's, and whitePlayer is the side that moves first.
 */
package com.norvitor.gobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.wuziqi.daduizhan.sagklsdkg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Both are set by start(), which every test calls first.
     */
    private GameActivity activity;
    private Chessboard board;

    /** Opens GameActivity from the start screen's button and waits until StartGameThread has begun the game. */
    private void start(int mode) throws InterruptedException {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(mode - 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        board = (Chessboard) activity.findViewById(R.id.chessboard);
        // Polls at most 500 times, sleeping 10 ms and running queued main-thread work each round,
        // so the start gets about five seconds before the assertion below fails.
        for (int i = 0; i < 500 && board.currentPlayer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the game did not start", board.currentPlayer != null);
    }

    private void touch(int action, int x, int y) {
        // One cell's side in pixels, from the board width and the size setting; with integer
        // division a 480-pixel width and size 15 give 32.
        int pointSize = board.getWidth() / PreferencesActivity.getChessboardSize(activity);
        // Centres the grid across the width, then moves to the middle of column x: with width 480,
        // size 15 and 15 columns the margin is 0, so x = 7 gives 7 * 32 + 16 = 240.
        float px = (board.getWidth() - pointSize * board.getMaxX()) / 2 + x * pointSize + pointSize / 2f;
        // Same for rows, but the top 50 pixels are left out before centring and added back, so
        // rows start below that strip.
        float py = (board.getHeight() - 50 - pointSize * board.getMaxY()) / 2 + 50 + y * pointSize + pointSize / 2f;
        touchAt(action, px, py);
    }

    private void touchAt(int action, float px, float py) {
        // Down time and event time are the same instant and meta state is 0; the event goes
        // straight to the board view.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
    }

    private void tap(int x, int y) {
        // A lone ACTION_UP already places a piece in onlyTouchesOnTheVisibleGridPlacePieces; tap
        // sends the full down/up pair of a real finger.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private String drawing() {
        // Draws the whole view into a fresh bitmap of its size; Robolectric's shadow canvas
        // returns a text log of the draw calls, which the magnifier tests search.
        Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, such as closing the dialog or restarting, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void computerAnswersWhiteWithBlack() throws Exception {
        start(1);
        // Mode 1 plays against the computer: white's tap is recorded at once, while the computer's
        // reply is still queued.
        tap(7, 7);
        assertEquals(Arrays.asList(new Point(7, 7)), board.whitePlayer.getMoves());
        tap(9, 9); // while the answer is pending
        assertEquals(1, board.whitePlayer.getMoves().size());
        // Letting 10 ms of looper time pass delivers the computer's answer, one black move on a
        // cell other than white's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, board.currentPlayer.getMoves().size());
        assertFalse(board.currentPlayer.getMoves().contains(new Point(7, 7)));
        tap(7, 7); // occupied
        assertEquals(1, board.whitePlayer.getMoves().size());
        // Black's own cell is refused for white too, and only a free cell, (3, 3), adds white's
        // second move.
        Point black = (Point) board.currentPlayer.getMoves().get(0);
        tap(black.x, black.y);
        assertEquals(1, board.whitePlayer.getMoves().size());
        tap(3, 3);
        assertEquals(2, board.whitePlayer.getMoves().size());
    }

    @Test
    public void twoPlayersAlternate() throws Exception {
        start(2);
        // With no computer the taps alternate white, black, white, so (1, 1) goes to black.
        tap(0, 0);
        tap(1, 1);
        tap(2, 2);
        assertEquals(Arrays.asList(new Point(0, 0), new Point(2, 2)), board.whitePlayer.getMoves());
        assertEquals(Arrays.asList(new Point(1, 1)), board.currentPlayer.getMoves());
    }

    @Test
    public void whiteFiveShowsResultThenUndoAndAgain() throws Exception {
        start(2);
        // White taps (0..4, 0) and black (0..3, 2) in turn; white's fifth tap completes the row
        // before black's fifth, so black ends with four stones.
        for (int i = 0; i < 5; i++) {
            tap(i, 0);
            if (i < 4) {
                tap(i, 2);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.great), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.player_two_lost), shadowOf(dialog).getMessage());
        // Once the result is shown, taps place nothing: black keeps four moves.
        tap(6, 6);
        assertEquals(4, board.currentPlayer.getMoves().size());

        click(dialog, DialogInterface.BUTTON_NEUTRAL); // see_chessboard
        assertFalse(dialog.isShowing());
        assertEquals(5, board.whitePlayer.getMoves().size());

        // Undo takes back white's winning (4, 0) and black's (3, 2), leaving white to move, so
        // tapping (4, 0) again wins again.
        shadowOf(activity).clickMenuItem(R.id.undo_menu_item); // reopens the game
        assertEquals(4, board.whitePlayer.getMoves().size());
        assertEquals(3, board.currentPlayer.getMoves().size());
        tap(4, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_NEGATIVE); // again
        // Again resets the game: no white moves and every cell of the maxX by maxY grid free.
        assertEquals(0, board.whitePlayer.getMoves().size());
        assertEquals(board.getMaxX() * board.getMaxY(), board.getFreePoints().size());
        tap(5, 5);
        assertEquals(1, board.whitePlayer.getMoves().size());
    }

    @Test
    public void blackFiveShowsResultAndBackFinishes() throws Exception {
        start(2);
        // White's stones at even x leave gaps, so white never has five while black fills (0..4, 5)
        // on its fifth tap.
        for (int i = 0; i < 5; i++) {
            tap(2 * i, 0);
            tap(i, 5);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.amazing), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.player_one_lost), shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE); // back
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameMenuUndoRestartBack() throws Exception {
        start(2);
        tap(0, 0);
        tap(1, 1);
        tap(2, 2);
        int free = board.getFreePoints().size();
        // Undo takes back white's (2, 2) and black's (1, 1), so two cells return to the free list
        // and black is to move.
        shadowOf(activity).clickMenuItem(R.id.undo_menu_item);
        assertEquals(Arrays.asList(new Point(0, 0)), board.whitePlayer.getMoves());
        assertEquals(0, board.currentPlayer.getMoves().size());
        assertEquals(free + 2, board.getFreePoints().size());
        tap(1, 1); // black's turn again
        assertEquals(Arrays.asList(new Point(1, 1)), board.currentPlayer.getMoves());
        // Restart clears the moves; back then finishes the activity.
        shadowOf(activity).clickMenuItem(R.id.restart_menu_item);
        assertEquals(0, board.whitePlayer.getMoves().size());
        shadowOf(activity).clickMenuItem(R.id.back_menu_item);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTouchesOnTheVisibleGridPlacePieces() throws Exception {
        start(2);
        touchAt(MotionEvent.ACTION_UP, board.getWidth() / 2f, 10); // banner margin above the grid
        assertEquals(0, board.whitePlayer.getMoves().size());
        int pointSize = board.getWidth() / PreferencesActivity.getChessboardSize(activity);
        // A point one cell above the bottom edge maps to the last row, maxY - 1, so the grid takes
        // touches down to its lowest row.
        touchAt(MotionEvent.ACTION_UP, board.getWidth() / 2f, board.getHeight() - pointSize); // a cell above the bottom edge
        assertEquals(board.getMaxY() - 1, ((Point) board.whitePlayer.getMoves().get(0)).y);
    }

    @Test
    public void whiteFillingTheLastCellAgainstTheComputerIsATie() throws Exception {
        start(1);
        tap(7, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Narrows the free-cell list to (0, 0), so white's next tap fills the last free cell and,
        // once the looper runs, the result dialog is titled tie.
        board.getFreePoints().retainAll(Arrays.asList(new Point(0, 0))); // a full board but one cell
        tap(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(activity.getString(R.string.tie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void magnifierShowsLensWhileDragging() throws Exception {
        // Set before start() so it is in place when the game opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Magnifier", true).commit();
        start(2);
        touch(MotionEvent.ACTION_DOWN, 3, 3);
        touch(MotionEvent.ACTION_MOVE, 3, 3);
        String lens = drawing();
        // While the finger is down and moving, the log shows a white preview drawable and the
        // board drawable drawn through a Matrix, which is the lens.
        assertTrue(lens, lens.contains("drawable/priview_white"));
        assertTrue(lens, lens.contains("drawable/board transformed by Matrix"));
        touch(MotionEvent.ACTION_UP, 3, 3);
        // Lifting the finger places the piece at (3, 3), and the next drawing has no
        // Matrix-transformed board.
        assertEquals(Arrays.asList(new Point(3, 3)), board.whitePlayer.getMoves());
        String after = drawing();
        assertFalse(after, after.contains("transformed by Matrix"));
    }

    @Test
    public void noLensWhenMagnifierIsOff() throws Exception {
        // With Magnifier never set, down and move draw no lens.
        start(2);
        touch(MotionEvent.ACTION_DOWN, 3, 3);
        touch(MotionEvent.ACTION_MOVE, 3, 3);
        assertFalse(drawing().contains("transformed by Matrix"));
    }
}

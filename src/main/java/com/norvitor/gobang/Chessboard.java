/*
 * A custom View that draws a gobang board and runs a two-sided game on it. onSizeChanged works out
 * the cell size, grid and margins from the view size and the preferred board size, then fills
 * freePoints with every cell. startGame links both strategies to this Board and gives the first
 * turn to whitePlayer, the white side. Touch-up events go through handleTouch, which uses the state
 * field to choose who moves. It then places a piece for whitePlayer or for currentPlayer, and
 * either passes the turn, posts a computer reply on ComputerMoveHandler, or ends the game through
 * setMode.
 */
package com.norvitor.gobang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvitor.gobang.ai.StrategyFactory;
import com.norvitor.gobang.ai.human.GameBoard;
import com.norvitor.gobang.ai.api.Strategy;
import com.wuziqi.daduizhan.sagklsdkg.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Chessboard extends View implements View.OnTouchListener, Board {

    /**
     * Static, so every Chessboard shares the grid size last computed in onSizeChanged; the same
     * holds for offsetX and offsetY.
     */
    private static int columns; // 棋盘列数
    private static int rows; // 棋盘行数
    /**
     * Pixel margin that centres the grid horizontally; offsetY centres it in the height below the
     * top 50 pixels.
     */
    private static int offsetX;
    private static int offsetY;
    // 电脑玩家
    final static Strategy computerPlayer = StrategyFactory.getStrategy(2);
    // 人类玩家
    final static Strategy humanPlayer = new GameBoard();

    /**
     * 1 means idle (touches place nothing), 2 means playing, and 3 to 6 are result codes that
     * setMode turns into a dialog before falling back to 1.
     */
    private int mode = 1; // 棋盘模式
    private final Paint paint = new Paint(); // 画笔
    /**
     * Pixel size of one cell and of every piece bitmap; onSizeChanged replaces it with width /
     * chessboardSize.
     */
    private int pointSize = 30; // 画方格的间距
    /**
     * Filled by onSizeChanged: 0 white, 1 latest white, 2 white preview, 3 black, 4 latest black,
     * 5 black preview.
     */
    private Bitmap[] pieceBitmaps = new Bitmap[6]; // 棋子图形
    private Bitmap magnifierCache; // 放大镜缓存图形
    /**
     * Last drag position, read by drawMagnifier.
     */
    private int touchX;
    private int touchY;

    // 白棋玩家
    Strategy whitePlayer = new GameBoard();
    // 跟踪仍然可用的（自由）点
    private final List freePoints = new ArrayList();
    // 对手（电脑或玩家二）
    Strategy currentPlayer;
    // 显示放大镜
    private boolean drawMagnifier;
    // 放大镜路径
    private Path magnifierPath = new Path();
    // 放大镜的Matrix放大倍数
    private Matrix magnifierMatrix = new Matrix();
    // 放大镜半径
    private int magnifierRadius = 67;
    // 放大镜偏移
    private int magnifierOffset = 121;
    // 棋盘线
    private List gridLines = new ArrayList();
    /**
     * Board background decoded in the constructor; onDraw only paints it inside the magnifier
     * lens.
     */
    private Bitmap boardBitmap;
    // a ComputerMoveHandler instance
    private ComputerMoveHandler computerHandler = new ComputerMoveHandler(this);
    // 回调活动
    Activity activity;

    // 现在走的是哪一方
    private int state = 1;

    private boolean isPlaying() {
        return mode == 2;
    }

    /**
     * Scans columns and rows for the band [offset + i*pointSize, offset + (i+1)*pointSize).
     * Example: pointSize 40, offsetX 20, x 105 gives column 2, because 100 <= 105 < 140. An axis
     * that matches no band keeps -1, so the point is not free.
     */
    private Point pointAt(float x, float y) {
        Point point = new Point(-1, -1);
        for (int i = 0; i < columns; i++) {
            if (x >= offsetX + i * pointSize && x < offsetX + (i + 1) * pointSize) {
                point.setX(i);
            }
        }
        for (int i = 0; i < rows; i++) {
            if (y >= offsetY + i * pointSize && y < offsetY + (i + 1) * pointSize) {
                point.setY(i);
            }
        }
        return point;
    }

    /**
     * currentPlayer must already be set, and onSizeChanged must have run, because freePoints is
     * refilled from columns and rows.
     */
    final void startGame() {
        resetFreePoints();
        whitePlayer.setBoard(this);
        currentPlayer.setBoard(this);
        setTurnPlayerOne();
        refresh();
    }

    final void refresh() {
        invalidate();
    }

    /**
     * Adds every cell in column-major order; both strategies reach this same list through
     * getFreePoints.
     */
    private void resetFreePoints() {
        freePoints.clear();
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                freePoints.add(new Point(x, y));
            }
        }
    }

    /**
     * Draws currentPlayer's moves in black: every move except the last as piece 3, and the last
     * one as piece 4. An empty move list draws nothing.
     */
    private void drawPreviews(Canvas canvas) {
        if (currentPlayer != null) {
            int last = currentPlayer.getMoves().size() - 1;
            if (last >= 0) {
                for (int i = 0; i < last; i++) {
                    drawPiece(canvas, (Point) currentPlayer.getMoves().get(i), 3);
                }
                drawPiece(canvas, (Point) currentPlayer.getMoves().get(last), 4);
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        for (Iterator iter = gridLines.iterator(); iter.hasNext();) {
            GridLine line = (GridLine)iter.next();
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, paint);
        }
    }

    /**
     * state is 1 when whitePlayer moves next, 2 when currentPlayer moves next, and -1 while a move
     * is being processed; handleTouch ignores touches in state -1.
     */
    private boolean isTurnPlayerOne() {
        return state == 1;
    }

    private boolean isTurnPlayerTwo() {
        return state == 2;
    }

    final void setTurnPlayerOne() {
        state = 1;
    }

    private void setTurnPlayerTwo() {
        state = 2;
    }

    private void setBusy() {
        state = -1;
    }

    private boolean isBusy() {
        return state == -1;
    }

    /**
     * Same scheme as drawPreviews for whitePlayer's moves, using pieces 0 and 1.
     */
    private void drawPieces(Canvas canvas) {
        int last = whitePlayer.getMoves().size() - 1;
        if (last >= 0) {
            for (int i = 0; i < last; i++) {
                drawPiece(canvas, (Point) whitePlayer.getMoves().get(i), 0);
            }
            drawPiece(canvas, (Point) whitePlayer.getMoves().get(last), 1);
        }
    }

    /**
     * The bitmap's top-left corner is at the cell's pixel origin, so the piece fills the cell band
     * that pointAt uses.
     */
    private void drawPiece(Canvas canvas, Point point, int piece) {
        canvas.drawBitmap(pieceBitmaps[piece], offsetX + point.x * pointSize, offsetY + point.y * pointSize, paint);
    }

    /**
     * Runs last in onDraw because it leaves the canvas translated and clipped. It first draws a
     * preview piece on the touched cell: black (5) only when a human second player is to move,
     * otherwise white (2).
     */
    private void drawMagnifier(Canvas canvas) {
        if (drawMagnifier && magnifierCache != null && currentPlayer != null) {
            drawPiece(canvas, pointAt(touchX, touchY), (currentPlayer != computerPlayer && isTurnPlayerTwo()) ? 5 : 2);

            int x = touchX; // x location
            // Keeps y at most height - radius/3, so the lens stays in place while the finger is
            // near the bottom edge.
            int y = touchY > getHeight() - magnifierRadius / 3 ? getHeight() - magnifierRadius / 3 : touchY; // y location
            // Places the lens centre magnifierOffset pixels above the finger.
            canvas.translate(x - magnifierRadius, y - magnifierOffset - magnifierRadius);
            // Near the top edge the lens moves down five radii so it stays on screen.
            if (touchY < magnifierRadius * 2) {
                canvas.translate(0, magnifierRadius * 5);
            }
            canvas.clipPath(magnifierPath);
            // With the 2x matrix, a board pixel p lands at r - 2x + 2p, so the touched pixel p = x
            // sits at the lens centre r.
            canvas.translate(magnifierRadius - 2 * x, magnifierRadius - 2 * y);
            canvas.drawBitmap(boardBitmap, magnifierMatrix, paint);
            canvas.drawBitmap(magnifierCache, magnifierMatrix, null);
        }
    }

    private void createGrid() {
        gridLines.clear();
        for (int i = 0; i <= columns; i++) {
            gridLines.add(new GridLine(this, offsetX + i * pointSize - pointSize / 2, offsetY, offsetX + i * pointSize - pointSize / 2, offsetY + rows * pointSize));
        }
        for (int i = 0; i <= rows; i++) {
            gridLines.add(new GridLine(this, offsetX, offsetY + i * pointSize - pointSize / 2, offsetX + columns * pointSize, offsetY + i * pointSize - pointSize / 2));
        }
    }

    /**
     * Returns the live list, so changes are visible to both strategies.
     */
    @Override
    public List getFreePoints() {
        return freePoints;
    }

    @Override
    public int getMaxX() {
        return columns;
    }

    @Override
    public int getMaxY() {
        return rows;
    }

    /**
     * Move for whitePlayer, the white side, only on a free cell. state is set to busy before the
     * move so further touches are ignored. When the opponent is the computer, state stays busy until
     * ComputerMoveHandler hands the turn back 10 ms later. A win by whitePlayer yields mode 3.
     */
    private void placeHumanPiece(MotionEvent event) {
        Point point = pointAt(event.getX(), event.getY());
        if (freePoints.contains(point)) {
            SoundManager.getInstance(getContext()).playSound(SoundManager.soundGo);
            setBusy();
            whitePlayer.move(currentPlayer.getMoves(), point);
            refresh();
            if (!whitePlayer.hasWon()) {
                if (currentPlayer == computerPlayer) {
                    computerHandler.postComputerMove(10);
                } else {
                    setTurnPlayerTwo();
                }
            } else {
                setMode(3);
            }
        }
    }

    /**
     * Move for currentPlayer. An empty freePoints list is a tie (mode 5); a win yields mode 4,
     * otherwise white moves next.
     */
    private void placeSecondPlayerPiece(MotionEvent event) {
        if (freePoints.size() == 0) {
            setMode(5);
        } else {
            Point point = pointAt(event.getX(), event.getY());
            if (freePoints.contains(point)) {
                SoundManager.getInstance(getContext()).playSound(SoundManager.soundGo);
                setBusy();
                currentPlayer.move(whitePlayer.getMoves(), point);
                refresh();
                if (!currentPlayer.hasWon()) {
                    setTurnPlayerOne();
                } else {
                    setMode(4);
                }
            }
        }
    }

    /**
     * In busy state (-1) neither branch runs.
     */
    private synchronized void handleTouch(MotionEvent event) {
        if (isTurnPlayerOne()) {
            placeHumanPiece(event);
        } else if (isTurnPlayerTwo()) {
            placeSecondPlayerPiece(event);
        }
    }

    /**
     * The 2x scale is the magnifier zoom.
     */
    public Chessboard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        setOnTouchListener(this);
        magnifierMatrix.setScale(2, 2);
        boardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.board);
    }

    /**
     * Cells across the width; it must be set non-zero before layout, because onSizeChanged divides
     * by it.
     */
    private int chessboardSize;

    public void setChessboardSize(int size) {
        this.chessboardSize = size;
    }

    /**
     * The Handler is created on the calling thread, so GameStarter later runs on that thread once
     * the thread sees a laid-out view.
     */
    public void beginGame(int mode) {
        new StartGameThread(this, new Handler(), mode).start();
    }

    /**
     * Draws the drawable into a square ARGB bitmap of the current pointSize, so it must be called
     * after pointSize is final.
     */
    public void loadPieceBitmap(int piece, Drawable pieceDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(pointSize, pointSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        pieceDrawable.setBounds(0, 0, pointSize, pointSize);
        pieceDrawable.draw(canvas);
        pieceBitmaps[piece] = bitmap;
    }

    /**
     * whitePlayer.undo runs first; currentPlayer.undo runs only if it returned true, and either one
     * returning false gives white the turn. If the game had ended, play resumes with white to
     * move.
     */
    public void undoMove() {
        if (!whitePlayer.undo() || !currentPlayer.undo()) {
            setTurnPlayerOne();
        }
        if (!isPlaying()) {
            setMode(2);
            setTurnPlayerOne();
        }
        refresh();
    }

    /**
     * While playing and not busy, a drag records the touch and snapshots the view as
     * magnifierCache. Any other event clears the cache, which hides the lens.
     */
    public void updateMagnifier(MotionEvent event) {
        if (isPlaying() && !isBusy() && event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            buildDrawingCache();
            magnifierCache = getDrawingCache();
            refresh();
        } else {
            magnifierCache = null;
            refresh();
        }
    }

    /**
     * Layer order matters: grid, then white pieces, then black pieces, then the magnifier on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(false);
        drawGrid(canvas);
        paint.setAntiAlias(true);
        drawPieces(canvas);
        drawPreviews(canvas);
        drawMagnifier(canvas);
    }

    /**
     * Example: width 480, height 700, chessboardSize 15 gives pointSize 32, columns 15, rows 20,
     * offsetX 0 and offsetY (700 - 50 - 640)/2 + 50 = 55. Piece bitmaps are rebuilt here because they
     * depend on pointSize.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        pointSize = width / chessboardSize;
        loadPieceBitmap(0, getContext().getResources().getDrawable(R.drawable.white));
        loadPieceBitmap(1, getContext().getResources().getDrawable(R.drawable.new_white));
        loadPieceBitmap(2, getContext().getResources().getDrawable(R.drawable.priview_white));
        loadPieceBitmap(3, getContext().getResources().getDrawable(R.drawable.black));
        loadPieceBitmap(4, getContext().getResources().getDrawable(R.drawable.new_black));
        loadPieceBitmap(5, getContext().getResources().getDrawable(R.drawable.priview_black));
        paint.setColor(Color.BLACK);
        columns = width / pointSize;
        rows = (height - 50) / pointSize;
        offsetX = (width - pointSize * columns) / 2;
        offsetY = (height - 50 - pointSize * rows) / 2 + 50;
        createGrid();
        resetFreePoints();
    }

    /**
     * Every event updates the magnifier, but a piece is placed only on ACTION_UP while playing and
     * not busy. If freePoints is empty after that, the game is a tie and no computer reply follows.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        updateMagnifier(event);
        boolean superClassValue = true;
        if (isPlaying() && event.getAction() == MotionEvent.ACTION_UP && !isBusy()) {
            handleTouch(event);
            if (freePoints.size() == 0) {
                computerHandler.removeMessages(0);
                setMode(5);
            }
            superClassValue = super.onTouchEvent(event);
        }
        return superClassValue;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The positive button finishes the activity, the neutral button only closes the dialog, and
     * the negative button restarts. Passing -1 as the message id means no message.
     */
    private void showResultDialog(int iconResourceId, int titleResourceId, int messageResourceId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext()).setTitle(titleResourceId).setIcon(iconResourceId).setPositiveButton(R.string.back, new FinishListener(this)).setNeutralButton(R.string.see_chessboard, new NeutralListener(this)).setNegativeButton(R.string.again, new RestartListener(this));

        if (messageResourceId != -1) {
            dialogBuilder.setMessage(messageResourceId);
        }
        dialogBuilder.show();
    }

    /**
     * Modes 3 to 6 show a result dialog, play a sound and drop mode back to 1, so later touches
     * place nothing until restart or undo. Mode 3: whitePlayer won. Mode 4: currentPlayer won.
     * Mode 5: tie. Mode 6: the computer strategy threw while moving. The texts depend on whether the
     * opponent is the computer.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 3) {
            showResultDialog(R.drawable.smile, R.string.great, currentPlayer == computerPlayer ? R.string.computer_lost : R.string.player_two_lost);
            this.mode = 1;
            SoundManager.getInstance(getContext()).playSound(SoundManager.soundWin);
        } else if (this.mode != 2 && this.mode != 1) {
            if (this.mode == 4) {
                showResultDialog(R.drawable.surprise, R.string.amazing, currentPlayer == computerPlayer ? R.string.computer_won : R.string.player_one_lost);
                this.mode = 1;
                SoundManager.getInstance(getContext()).playSound(SoundManager.soundLost);
            } else if (this.mode == 5) {
                showResultDialog(R.drawable.unbelievable, R.string.tie, -1);
                this.mode = 1;
                SoundManager.getInstance(getContext()).playSound(SoundManager.soundLost);
            } else if (this.mode == 6) {
                showResultDialog(R.drawable.smile, R.string.great, R.string.computer_surrender);
                this.mode = 1;
                SoundManager.getInstance(getContext()).playSound(SoundManager.soundWin);
            }
        }
    }

    public void restart() {
        setMode(2);
        startGame();
    }

    public void setPointSize(int size) {
        this.pointSize = size;
    }

    /**
     * The int fields are multiplied and truncated. Example: density 1.5 turns radius 67 into 100
     * and offset 121 into 181. Each call also adds another circle to magnifierPath.
     */
    public void setMagnifierScale(float density) {
        this.magnifierRadius *= density;
        this.magnifierOffset *= density;
        this.magnifierPath.addCircle(magnifierRadius, magnifierRadius, magnifierRadius, Path.Direction.CW);
    }

    public void setDrawMagnifier(boolean draw) {
        this.drawMagnifier = draw;
    }
}

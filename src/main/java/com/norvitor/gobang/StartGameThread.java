/*
 * A background thread that busy-waits until the Chessboard has a non-zero width, meaning it has
 * been laid out and onSizeChanged has sized the grid. It then posts a GameStarter to the handler
 * so the game starts on the handler's thread.
 */
package com.norvitor.gobang;

import android.os.Handler;

final class StartGameThread extends Thread {

    final Chessboard board;
    final Handler handler;
    final int mode;

    StartGameThread(Chessboard board, Handler handler, int mode) {
        this.board = board;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void run() {
        while (board.getWidth() == 0) {
            // wait until the view has been laid out
            Thread.yield();
        }
        handler.post(new GameStarter(this));
    }
}

/*
 * Dialog button listener that calls Chessboard.restart, which returns to play mode and runs
 * startGame again.
 */
package com.norvitor.gobang;

import android.content.DialogInterface;

final class RestartListener implements DialogInterface.OnClickListener {

    final Chessboard board;

    RestartListener(Chessboard board) {
        this.board = board;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        board.restart();
    }
}

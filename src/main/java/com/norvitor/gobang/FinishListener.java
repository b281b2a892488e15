/*
 * Dialog button listener that finishes the activity attached through setActivity; with none
 * attached, the click only closes the dialog.
 */
package com.norvitor.gobang;

import android.content.DialogInterface;

final class FinishListener implements DialogInterface.OnClickListener {

    final Chessboard board;

    FinishListener(Chessboard board) {
        this.board = board;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (board.activity != null) {
            board.activity.finish();
        }
    }
}

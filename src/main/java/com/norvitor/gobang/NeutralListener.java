/*
 * Dialog button listener with no action, so the click only closes the dialog and the final board
 * stays visible.
 */
package com.norvitor.gobang;

import android.content.DialogInterface;

final class NeutralListener implements DialogInterface.OnClickListener {

    final Chessboard board;

    NeutralListener(Chessboard board) {
        this.board = board;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

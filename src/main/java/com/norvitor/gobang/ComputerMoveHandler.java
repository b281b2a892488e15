/*
 * Handler on the thread that creates it, which makes the computer's reply after a delay.
 * postComputerMove removes any pending request first, so only one reply is ever queued.
 * handleMessage asks currentPlayer to move against whitePlayer's moves with a null point, then hands
 * the turn back or ends the game. An IndexOutOfBoundsException thrown by the strategy becomes mode 6.
 */
package com.norvitor.gobang;

import android.os.Handler;
import android.os.Message;

final class ComputerMoveHandler extends Handler {

    final Chessboard board;

    ComputerMoveHandler(Chessboard board) {
        super();
        this.board = board;
    }

    public void postComputerMove(long delay) {
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delay);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            board.currentPlayer.move(board.whitePlayer.getMoves(), null);
        } catch (IndexOutOfBoundsException e) {
            board.setMode(6);
            return;
        }
        SoundManager.getInstance(board.getContext()).playSound(SoundManager.soundGo);
        board.refresh();
        // Chessboard stays busy until this point, so touches made during the delay are ignored.
        if (!board.currentPlayer.hasWon()) {
            board.setTurnPlayerOne();
        } else {
            board.setMode(4);
        }
    }
}

/*
 * Runs on the handler's thread and picks the opponent: mode 1 uses the shared computer strategy,
 * mode 2 the shared human one. Either way it then calls startGame and setMode(2); any other mode
 * does nothing.
 */
package com.norvitor.gobang;

final class GameStarter implements Runnable {

    final StartGameThread starter;

    GameStarter(StartGameThread starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        if (starter.mode == 1) {
            starter.board.currentPlayer = Chessboard.computerPlayer;
            starter.board.startGame();
            starter.board.setMode(2);
        } else if (starter.mode == 2) {
            starter.board.currentPlayer = Chessboard.humanPlayer;
            starter.board.startGame();
            starter.board.setMode(2);
        }
    }
}

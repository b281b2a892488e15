/*
 * Holds the pixel endpoints of one board line, built by Chessboard.createGrid and drawn by
 * drawGrid.
 */
package com.norvitor.gobang;

final class GridLine {

    final Chessboard board;
    float startX;
    float startY;
    float endX;
    float endY;

    public GridLine(Chessboard board, float startX, float startY, float endX, float endY) {
        this.board = board;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}

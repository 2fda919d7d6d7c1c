/*
 * Serves both as a board cell and as a loose preview bead whose x and y are set once it is placed.
 */
package org.elnono.gobang.domain;

import android.graphics.Bitmap;

/**
 * 棋盘上的一格或一颗珠子：x 为列，y 为行；图片为 null 表示空位。
 */
public class Bead {
    private Bitmap bitmap;
    /**
     * The value that the rules compare to decide whether neighbouring beads belong to one run.
     */
    public int color;
    public int x;
    public int y;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

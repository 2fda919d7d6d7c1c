/*
 * Holds the board state that the view and the rules share: a 9x9 grid of cells indexed
 * beads[column][row], the top and board images scaled so that the board fills the screen width, a
 * cell size derived from the scaled board, and the running and best scores. Touch mapping reads
 * topImage, gridWidth and gridHeight to turn a screen point into a cell.
 */
package org.elnono.gobang.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.gzzxkj.wzlzfir.R;

import org.elnono.gobang.util.BitmapUtil;

/**
 * 棋盘：9x9 的格子、顶部预览条和棋盘图片（按屏幕宽度缩放）、总分和历史最高分。
 */
public class BeadBoard {
    public Bead[][] beads = new Bead[9][9];
    public Bitmap topImage;
    public Bitmap boardImage;
    /** 图片的缩放比例：棋盘图片铺满屏幕宽度 */
    public float scale;
    public float gridWidth;
    public float gridHeight;
    private int totalScore;
    private int histScore;

    public BeadBoard(Context context) {
        Bitmap board = BitmapUtil.getBitmap(context, R.drawable.board);
        // The float cast avoids integer division: a 1080-pixel screen and a 540-pixel board image
        // give a scale of 2.0.
        scale = (float) context.getResources().getDisplayMetrics().widthPixels / board.getWidth();
        boardImage = scaled(board);
        // The top image is scaled by the board's factor rather than its own, so the two stay in
        // proportion.
        topImage = scaled(BitmapUtil.getBitmap(context, R.drawable.top));
        // One ninth of the scaled board; a 1080-pixel-wide board gives cells 120 pixels wide.
        gridWidth = boardImage.getWidth() / 9F;
        gridHeight = boardImage.getHeight() / 9F;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                // Each cell records its own column and row, so a Bead alone is enough to find its
                // place again.
                beads[i][j] = new Bead();
                beads[i][j].x = i;
                beads[i][j].y = j;
            }
        }
    }

    private Bitmap scaled(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getHistScore() {
        return histScore;
    }

    public void setHistScore(int histScore) {
        this.histScore = histScore;
    }
}

/*
 * Enforces the colour-lines rules on one shared BeadBoard, where a cell with a null bitmap is
 * empty and a bead is a bitmap plus a color. reset deals five random beads and a three-bead
 * preview. After a move, scan records the cells of every run of five or more in linkPoints and its
 * score in perScore, and clearBead empties those cells and adds the score, so clearBead acts only
 * on the result of the latest scan. getDisplayBeads drops the preview onto random empty cells, and
 * getPath turns PathArithmetic's route into walking order.
 */
package org.elnono.gobang.service.impl;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.elnono.gobang.arithmetic.PathArithmetic;
import org.elnono.gobang.domain.Bead;
import org.elnono.gobang.domain.BeadBoard;
import org.elnono.gobang.service.IGameService;
import org.elnono.gobang.util.BitmapUtil;

public class GameServiceImpl implements IGameService {
    /** 横、竖、两条斜线 */
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    /**
     * Passed to BitmapUtil each time new beads are made.
     */
    private final Context context;
    private final BeadBoard beadBoard;
    private final Random random = new Random();
    /**
     * getDisplayBeads replaces this list rather than refilling it, so a list a caller already
     * holds keeps the old beads.
     */
    private List<Bead> preparedBeads;
    /**
     * Cells found by the latest scan, each listed once; getLinkPoints hands out this live list.
     */
    private final List<Point> linkPoints = new ArrayList<>();
    /**
     * Two points per removed bead, set by scan and added to the total by clearBead.
     */
    private int perScore;

    public GameServiceImpl(Context context, BeadBoard beadBoard) {
        this.context = context;
        this.beadBoard = beadBoard;
        // The constructor deals a new game at once, so the board already has beads on it.
        reset();
    }

    @Override
    public void reset() {
        // The outer array is a column, because beads is indexed [column][row].
        for (Bead[] column : beadBoard.beads) {
            for (Bead bead : column) {
                bead.setBitmap(null);
            }
        }
        beadBoard.setTotalScore(0);
        linkPoints.clear();
        // Five beads for the opening; getDisplayBeads then places them and leaves a fresh preview
        // of three.
        preparedBeads = newBeads(5);
        // getDisplayBeads only picks positions, so the bitmap and color are copied here to put the
        // beads on the board; it cannot return null because all 81 cells were just emptied.
        for (Bead bead : getDisplayBeads()) {
            Bead cell = beadBoard.beads[bead.x][bead.y];
            cell.setBitmap(bead.getBitmap());
            cell.color = bead.color;
        }
    }

    /**
     * Each bead is made with the board's scale so that it fits the scaled cells; its x and y stay
     * 0 until it is placed.
     */
    private List<Bead> newBeads(int count) {
        List<Bead> beads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            beads.add(BitmapUtil.getRandomBead(context, beadBoard.scale));
        }
        return beads;
    }

    @Override
    public Bead getSelectedBead(float x, float y) {
        // Rows start below the top image, so y is shifted up by that image's height.
        float top = y - beadBoard.topImage.getHeight();
        if (x < 0 || top < 0) {
            return null;
        }
        // Truncation maps a point to its cell, so 2.5 cell widths gives column 2; negative values
        // were rejected above because (int) -0.5 is also 0.
        int i = (int) (x / beadBoard.gridWidth);
        int j = (int) (top / beadBoard.gridHeight);
        // Points beyond the ninth column or row are off the board.
        return i < 9 && j < 9 ? beadBoard.beads[i][j] : null;
    }

    @Override
    public List<Point> getPath(Bead from, Bead to) {
        // PathArithmetic gives the path from the target back to the first step
        List<Point> path = PathArithmetic.getInstance().getPath(beadBoard.beads,
                new Point(from.x, from.y), new Point(to.x, to.y));
        // Reversing in place gives walking order that ends on to, as the interface promises; an
        // empty list, meaning no route, comes back empty.
        Collections.reverse(path);
        return path;
    }

    @Override
    public boolean scan(int type) {
        // Results of an earlier scan are dropped first, so a board with no runs leaves linkPoints
        // empty and perScore at 0.
        linkPoints.clear();
        Bead[][] beads = beadBoard.beads;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (beads[i][j].getBitmap() == null) {
                    continue;
                }
                // Only four of the eight directions are checked, because each run is walked
                // forward from its first bead; {1, -1} moves right and up.
                for (int[] d : DIRECTIONS) {
                    // only from the first bead of a run
                    if (sameColor(beads[i][j], i - d[0], j - d[1])) {
                        // This bead's predecessor in the direction has the same colour, so the run
                        // was already counted from its start.
                        continue;
                    }
                    // With red at (0,0) to (4,0) and d = {1, 0}, length stops at 5 because (5,0)
                    // differs.
                    int length = 1;
                    while (sameColor(beads[i][j], i + d[0] * length, j + d[1] * length)) {
                        length++;
                    }
                    // A run shorter than five adds nothing; a longer run adds every bead, so six
                    // in a column adds six cells.
                    for (int k = 0; length >= 5 && k < length; k++) {
                        Point point = new Point(i + d[0] * k, j + d[1] * k);
                        // A bead where two runs cross is kept once; Point equality compares x and
                        // y.
                        if (!linkPoints.contains(point)) {
                            linkPoints.add(point);
                        }
                    }
                }
            }
        }
        // A plain five scores 10, and two crossing fives that share one bead score 9 x 2 = 18.
        perScore = linkPoints.size() * 2;
        return !linkPoints.isEmpty();
    }

    /**
     * Cells off the board and empty cells count as a different colour, which ends every run at an
     * edge or a gap.
     */
    private boolean sameColor(Bead bead, int x, int y) {
        return x >= 0 && x < 9 && y >= 0 && y < 9 && beadBoard.beads[x][y].getBitmap() != null
                && beadBoard.beads[x][y].color == bead.color;
    }

    @Override
    public void clearBead() {
        // Only the bitmap is cleared; the old color stays, but it is ignored because emptiness is
        // judged by the bitmap.
        for (Point point : linkPoints) {
            beadBoard.beads[point.x][point.y].setBitmap(null);
        }
        beadBoard.setTotalScore(beadBoard.getTotalScore() + perScore);
        // Emptying the list makes getLinkPoints report nothing until the next scan.
        linkPoints.clear();
    }

    @Override
    public int getPerScore() {
        return perScore;
    }

    @Override
    public List<Point> getLinkPoints() {
        // The live list, not a copy, so it changes on the next scan or clearBead.
        return linkPoints;
    }

    @Override
    public List<Bead> getPreparedBeads() {
        return preparedBeads;
    }

    @Override
    public List<Bead> getDisplayBeads() {
        // Each preview bead needs a free cell of its own; with too few free cells the result is
        // null and the preview stays as it is.
        List<Bead> empty = getEmptyBeads();
        if (empty.size() < preparedBeads.size()) {
            return null;
        }
        // A new list holding the same Bead objects, whose x and y are set here; the beads are not
        // put on the board by this method.
        List<Bead> beads = new ArrayList<>(preparedBeads);
        for (Bead bead : beads) {
            // Removing the chosen cell from empty keeps two beads from landing on the same cell.
            Bead cell = empty.remove(random.nextInt(empty.size()));
            bead.x = cell.x;
            bead.y = cell.y;
        }
        // A fresh preview of three follows every drop that succeeds, the five-bead opening
        // included.
        preparedBeads = newBeads(3);
        return beads;
    }

    @Override
    public List<Bead> getEmptyBeads() {
        // Walks column by column, so the list is ordered by column and then by row.
        List<Bead> empty = new ArrayList<>();
        for (Bead[] column : beadBoard.beads) {
            for (Bead bead : column) {
                if (bead.getBitmap() == null) {
                    empty.add(bead);
                }
            }
        }
        return empty;
    }
}

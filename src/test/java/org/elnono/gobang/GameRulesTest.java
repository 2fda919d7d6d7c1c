/*
 * Tests GameServiceImpl's rules on a real BeadBoard under Robolectric, with no activity involved.
 * setUp builds the board and the service, whose constructor deals a game, and then empties every
 * cell so each test starts blank; put places beads of one colour at pairs of column and row. The
 * tests cover the opening deal, touch-to-cell mapping, path order and blocking, runs in all four
 * directions with their scores, and preview drops until the board is full.
 */
package org.elnono.gobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.Arrays;
import java.util.List;

import org.elnono.gobang.domain.Bead;
import org.elnono.gobang.domain.BeadBoard;
import org.elnono.gobang.service.impl.GameServiceImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * One shared 4x4 bitmap marks a cell as occupied; the rules only check it against null.
     */
    static final Bitmap BEAD = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    BeadBoard board;
    GameServiceImpl service;

    @Before
    public void setUp() {
        board = new BeadBoard(RuntimeEnvironment.getApplication());
        service = new GameServiceImpl(RuntimeEnvironment.getApplication(), board);
        // Removes the five opening beads; the preview list stays.
        clear(board);
    }

    static void clear(BeadBoard board) {
        for (Bead[] column : board.beads) {
            for (Bead bead : column) {
                bead.setBitmap(null);
            }
        }
    }

    /**
     * Coordinates come in column, row pairs: put(board, 5, 0, 0, 1, 0) colours (0,0) and (1,0).
     */
    static void put(BeadBoard board, int color, int... xy) {
        for (int k = 0; k < xy.length; k += 2) {
            board.beads[xy[k]][xy[k + 1]].setBitmap(BEAD);
            board.beads[xy[k]][xy[k + 1]].color = color;
        }
    }

    @Test
    public void newGameHasFiveBeadsAndThreePreviewed() {
        service.reset();
        // 81 cells minus the five opening beads.
        assertEquals(81 - 5, service.getEmptyBeads().size());
        // The five opening beads were dropped, and a fresh preview of three took their place.
        assertEquals(3, service.getPreparedBeads().size());
        assertEquals(0, board.getTotalScore());
    }

    @Test
    public void touchPointMapsToCellBelowTheTopImage() {
        float top = board.topImage.getHeight();
        // The centre of column 2, row 3, offset by the height of the top image.
        assertSame(board.beads[2][3], service.getSelectedBead(board.gridWidth * 2.5F, top + board.gridHeight * 3.5F));
        // One pixel above the board.
        assertNull(service.getSelectedBead(10, top - 1));
        // Row 9.5 lies past the last row.
        assertNull(service.getSelectedBead(10, top + board.gridHeight * 9.5F));
    }

    @Test
    public void pathWalksFromTheBeadAndEndsOnTheTarget() {
        // a wall in column 1 with a gap at row 4
        put(board, 1, 1, 0, 1, 1, 1, 2, 1, 3, 1, 5, 1, 6, 1, 7, 1, 8);
        // The moving bead at (0,0); the target (2,0) lies behind the wall.
        put(board, 2, 0, 0);
        List<Point> path = service.getPath(board.beads[0][0], board.beads[2][0]);
        // The start cell is not in the path, and (1,0) is wall, so the first step is (0,1).
        assertEquals(new Point(0, 1), path.get(0));
        assertEquals(new Point(2, 0), path.get(path.size() - 1));
        // The gap at (1,4) is the only way through.
        assertTrue(path.contains(new Point(1, 4)));
        // Consecutive points differ by exactly one horizontal or vertical step, so the path has no
        // diagonals or jumps.
        for (int k = 1; k < path.size(); k++) {
            Point a = path.get(k - 1), b = path.get(k);
            assertEquals(1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
        }
        // With the gap closed there is no route, and the result is an empty list.
        put(board, 1, 1, 4);
        assertTrue(service.getPath(board.beads[0][0], board.beads[2][0]).isEmpty());
    }

    @Test
    public void runsOfFiveInEveryDirectionAreRemovedAndScored() {
        // Five across the top row, six down column 8, five on a down-right diagonal and five on an
        // up-right diagonal.
        int[][] runs = {
                {0, 0, 1, 0, 2, 0, 3, 0, 4, 0},
                {8, 0, 8, 1, 8, 2, 8, 3, 8, 4, 8, 5},
                {0, 2, 1, 3, 2, 4, 3, 5, 4, 6},
                {2, 8, 3, 7, 4, 6, 5, 5, 6, 4}};
        for (int[] run : runs) {
            clear(board);
            put(board, 5, run);
            // A single bead of another colour at (7,8) must survive, leaving 80 empty cells
            // afterwards.
            put(board, 6, 7, 8);
            int before = board.getTotalScore();
            assertTrue(Arrays.toString(run), service.scan(1));
            // One link point per bead, and run holds two numbers per bead.
            assertEquals(run.length / 2, service.getLinkPoints().size());
            service.clearBead();
            // Two points per bead equals run.length, because run holds two numbers per bead.
            assertEquals(run.length, service.getPerScore());
            assertEquals(before + run.length, board.getTotalScore());
            assertTrue(service.getLinkPoints().isEmpty());
            // Only the odd bead at (7,8) remains.
            assertEquals(80, service.getEmptyBeads().size());
        }
    }

    @Test
    public void fourInARowOrMixedColoursStay() {
        // Four beads across the top and four down the left side, sharing (0,0).
        put(board, 5, 0, 0, 1, 0, 2, 0, 3, 0, 0, 1, 0, 2, 0, 3);
        // Colour 6 at (4,0) and (0,4) breaks each line at its fifth cell, and the red beads beyond
        // do not join the runs.
        put(board, 6, 4, 0, 0, 4);
        put(board, 5, 5, 0, 0, 5);
        // Neither line reaches five, so nothing is found.
        assertFalse(service.scan(2));
        assertTrue(service.getLinkPoints().isEmpty());
    }

    @Test
    public void beadsOnTwoLinesCountOnce() {
        // Row 4 and column 4 cross at (4,4), which is listed once, so nine beads make up the two
        // fives.
        put(board, 5, 0, 4, 1, 4, 2, 4, 3, 4, 4, 4, 4, 0, 4, 1, 4, 2, 4, 3);
        assertTrue(service.scan(1));
        assertEquals(9, service.getLinkPoints().size());
        assertEquals(18, service.getPerScore());
    }

    @Test
    public void previewDropsOnEmptyCellsUntilThereIsNoRoom() {
        // getDisplayBeads copies this list, so the dropped beads are these same objects.
        List<Bead> preview = service.getPreparedBeads();
        List<Bead> dropped = service.getDisplayBeads();
        // List equality compares element by element, and Bead has no equals, so the same objects
        // must appear in the same order.
        assertEquals(preview, dropped);
        // A new preview list replaced the old one.
        assertTrue(service.getPreparedBeads() != preview);
        for (Bead bead : dropped) {
            // Each bead landed on an empty cell; put then places it as a caller would.
            assertNull(board.beads[bead.x][bead.y].getBitmap());
            put(board, bead.color, bead.x, bead.y);
        }
        // 81 - 3 = 78 after the three drops.
        assertEquals(78, service.getEmptyBeads().size());
        // Filling all but the first two empty cells leaves two free, fewer than the three preview
        // beads, so the next drop is refused.
        for (Bead bead : service.getEmptyBeads().subList(2, 78)) {
            put(board, 1, bead.x, bead.y);
        }
        assertNull(service.getDisplayBeads());
    }
}

/*
 * Drives the whole app through Robolectric: the main menu, game moves made by simulated touches,
 * the options menu, game over with saving, the ranking screen and the splash timer. startGame
 * builds a visible GameActivity and reads its private gameService and soundPlayer fields through
 * Wait.field, so tests can set up the board directly and check the sounds. touch sends a down
 * event at a cell's centre, and fillBut fills the board in a pattern that makes no runs, so a
 * single move decides the outcome. The results of a move are awaited with Wait.until rather than
 * asserted straight after the touch.
 */
package org.elnono.gobang;

import static org.elnono.gobang.GameRulesTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gzzxkj.wzlzfir.R;

import java.time.Duration;
import java.util.List;

import org.elnono.gobang.activity.GameActivity;
import org.elnono.gobang.activity.MainActivity;
import org.elnono.gobang.activity.Welcome;
import org.elnono.gobang.domain.Bead;
import org.elnono.gobang.domain.BeadBoard;
import org.elnono.gobang.service.IGameService;
import org.elnono.gobang.util.Constant;
import org.elnono.gobang.util.FileUtil;
import org.elnono.gobang.util.SPUtils;
import org.elnono.gobang.view.GameView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Red is the first colour of the palette.
     */
    static final int RED = Constant.BEAD_COLORS[0];
    ActivityController<GameActivity> controller;
    GameActivity game;
    GameView view;
    BeadBoard board;
    IGameService service;
    MediaPlayer[] sounds;

    @Before
    public void startGame() {
        // Gives Robolectric's media player an empty MediaInfo for any source, so the game's
        // players can be set up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // setup runs create, start, resume and visible, so the view is attached and laid out.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        view = game.findViewById(R.id.gameView);
        // The tests rely on this being the board the service changes, so put here is what the game
        // sees.
        board = view.getBeadBoard();
        service = Wait.field(game, "gameService");
        sounds = Wait.field(game, "soundPlayer");
    }

    void touch(int i, int j) {
        // The centre of cell (i, j) below the top image; a lone ACTION_DOWN is what the view is
        // expected to act on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, board.gridWidth * (i + 0.5F),
                board.topImage.getHeight() + board.gridHeight * (j + 0.5F), 0));
    }

    /** Fills the board in colours that never make a run of two, leaving the given cells empty. */
    void fillBut(int... empty) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                // The colour index is (i + 2j) mod 7: horizontal neighbours differ by 1, vertical
                // by 2 and diagonal by 3 or 1, so no two adjacent cells match.
                put(board, Constant.BEAD_COLORS[(i + 2 * j) % 7], i, j);
            }
        }
        for (int k = 0; k < empty.length; k += 2) {
            // Emptied cells keep their color but count as empty, since only the bitmap matters.
            board.beads[empty[k]][empty[k + 1]].setBitmap(null);
        }
    }

    @Test
    public void mainMenuStartsRanksExplainsAndAsksBeforeQuitting() {
        // setupActivity brings the menu screen up to resumed.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_start).performClick();
        // Start launches the game by its explicit component.
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_rank).performClick();
        // The fragment transaction runs on the main looper, so the looper is idled before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rank").isVisible());
        main.findViewById(R.id.btn_info).performClick();
        // The info dialog's message view holds the intro text.
        TextView intro = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.intro), intro.getText().toString());
        main.findViewById(R.id.btn_quit).performClick();
        androidx.appcompat.app.AlertDialog quit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels leaving, so the activity stays.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // Back brings up the same confirmation.
        main.onBackPressed();
        quit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the menu, which is awaited rather than checked at once.
        Wait.until(main::isFinishing);
    }

    @Test
    public void moveCompletingALineRemovesItAndScores() {
        GameRulesTest.clear(board);
        // Four red beads across the top row, plus one red at (5,5) to move into (4,0).
        put(board, RED, 0, 0, 1, 0, 2, 0, 3, 0, 5, 5);
        touch(5, 5);
        // The first touch selects the bead and plays sound 0.
        assertSame(board.beads[5][5], view.getSelectedBead());
        assertTrue(sounds[0].isPlaying());
        // A second touch on the empty end of the row moves the bead there.
        touch(4, 0);
        // Five beads at 2 points each.
        Wait.until(() -> board.getTotalScore() == 10);
        // Every cell is empty again, so a move that scores drops no preview.
        assertEquals(81, service.getEmptyBeads().size());
        // The gain is shown as a toast.
        assertEquals("+10", ShadowToast.getTextOfLatestToast());
        // Sound 2 plays on clearing.
        assertTrue(sounds[2].isPlaying());
    }

    @Test
    public void otherwiseThePreviewDropsAndLinesItMakesVanish() {
        // Leaves (0,0), (1,0) and (2,1) empty.
        fillBut(0, 0, 1, 0, 2, 1);
        // Red at (3,0) and (4,0) needs three more in the row.
        put(board, RED, 3, 0, 4, 0);
        List<Bead> preview = service.getPreparedBeads();
        // The preview is forced to red, so wherever the three beads land the colour fits.
        for (Bead bead : preview) {
            bead.color = RED;
        }
        // The bitmap object itself, to check that the move carries it rather than making a new
        // one.
        Bitmap moving = board.beads[2][0].getBitmap();
        touch(2, 0);
        // Moving (2,0) down to (2,1) frees (2,0), so exactly three cells are empty, (0,0), (1,0)
        // and (2,0), and the three red preview beads must fill them.
        touch(2, 1);
        // The move itself makes no line, so the preview drops and the five it completes score 10.
        Wait.until(() -> board.getTotalScore() == 10);
        assertSame(moving, board.beads[2][1].getBitmap());
        // The five cleared cells are the only empty ones.
        assertEquals(5, service.getEmptyBeads().size());
        assertNull(board.beads[2][0].getBitmap());
        // A fresh three-bead preview follows the drop.
        assertTrue(service.getPreparedBeads() != preview && service.getPreparedBeads().size() == 3);
    }

    @Test
    public void blockedMoveSoundsAndMenuSwitchesMusicSoundAndExit() throws Exception {
        GameRulesTest.clear(board);
        // Red at (0,0), plus two beads that seal the corner (8,8) on its left and top.
        put(board, RED, 0, 0, 7, 8, 8, 7);
        touch(0, 0);
        // Paused so that the check after the effects are switched off is not fooled by this
        // selection's sound.
        sounds[0].pause();
        touch(8, 8);
        // The blocked move plays sound 1 and changes neither cell.
        assertTrue(sounds[1].isPlaying());
        assertNotNull(board.beads[0][0].getBitmap());
        assertNull(board.beads[8][8].getBitmap());

        // Background music is playing after setup.
        MediaPlayer music = Wait.field(game, "musicPlayer");
        assertTrue(music.isPlaying());
        // With item 2 chosen, resuming does not restart the music.
        shadowOf(game).clickMenuItem(2);
        controller.pause().resume();
        assertFalse(music.isPlaying());
        // Item 1 turns music back on from the next resume: it stays silent while paused and plays
        // after resume.
        shadowOf(game).clickMenuItem(1);
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());
        // Item 4 silences the effects, so selecting (7,8) next plays no selection sound.
        shadowOf(game).clickMenuItem(4);
        touch(7, 8);
        assertSame(board.beads[7][8], view.getSelectedBead());
        assertFalse(sounds[0].isPlaying());

        // The shadow canvas records the draw calls made on this 320x480 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The description lists the bitmaps drawn and the text history holds the drawn strings;
        // both are joined so they can be searched together.
        StringBuilder drawn = new StringBuilder(shadowOf(canvas).getDescription());
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        // The top and board images, at least one 4x4 bead bitmap, both score labels and the rules
        // text must all be drawn.
        for (String part : new String[]{"drawable/top", "drawable/board", "Bitmap (4 x 4)", "最高分：0", "总分：0", "游戏规则"}) {
            assertTrue(part, drawn.toString().contains(part));
        }

        // Back is consumed without finishing the game.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());
        // Item 5 asks whether to leave.
        shadowOf(game).clickMenuItem(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the game.
        Wait.until(game::isFinishing);
        // the selected bead's jump stops with the screen
        controller.pause().stop().destroy();
        // Real-time waits on both sides of an idle of the main looper; afterwards the looper must
        // have nothing queued, so the destroyed screen posts no further jump steps.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(700);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void gameOverSavesBestScoreAndRankingThenRestartsOrLeaves() {
        // Only (2,1) is empty; the move frees just (2,0), one cell for three preview beads, so the
        // game ends.
        fillBut(2, 1);
        // The score that should be kept as the best.
        board.setTotalScore(30);
        touch(2, 0);
        touch(2, 1);
        // Game over shows a dialog.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Game over vibrates for one second.
        assertEquals(1000, shadowOf((Vibrator) game.getSystemService(Vibrator.class)).getMilliseconds());
        // The best score is already written when the dialog appears, before any button is pressed.
        assertEquals(30, FileUtil.readScore(game));
        ((EditText) first.findViewById(R.id.edt_name)).setText("Ann");
        // Saving with a name starts a new game, which resets the total.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> board.getTotalScore() == 0);
        // The new game: 81 cells minus five opening beads.
        assertEquals(76, service.getEmptyBeads().size());

        fillBut(2, 1);
        // A lower score this time, so the best stays at 30.
        board.setTotalScore(20);
        touch(2, 0);
        touch(2, 1);
        // Waits for a second game-over dialog, not the first one.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The negative button leaves the game without entering a name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(game::isFinishing);
        assertEquals(30, FileUtil.readScore(game));
        // Both games are ranked; the one without a name is stored as Player, and scores are kept
        // as strings.
        assertEquals("[{\"name\":\"Ann\",\"score\":\"30\"},{\"name\":\"Player\",\"score\":\"20\"}]",
                SPUtils.getString("rank", ""));
        // A new game screen reads the saved best score back.
        GameView next = Robolectric.setupActivity(GameActivity.class).findViewById(R.id.gameView);
        assertEquals(30, next.getBeadBoard().getHistScore());
    }

    @Test
    public void rankingListsSavedEntriesOrShowsEmpty() {
        // With nothing saved, the list shows a single text row.
        assertEquals("暂无排行记录", ((TextView) showRanking().getChildAt(0)).getText().toString());
        // Two saved entries give two rows, in the order saved.
        SPUtils.putString("rank", "[{\"name\":\"Ann\",\"score\":\"30\"},{\"name\":\"Bob\",\"score\":\"20\"}]");
        RecyclerView rv = showRanking();
        assertEquals(2, rv.getChildCount());
        View second = rv.getChildAt(1);
        assertEquals("Bob", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("20", ((TextView) second.findViewById(R.id.score)).getText().toString());
    }

    /**
     * Opens the ranking fragment on a new menu screen and returns its list after a manual layout.
     */
    RecyclerView showRanking() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("rank").getView().findViewById(R.id.rv);
        // RecyclerView creates its rows only during layout, so it is measured and laid out by hand
        // at 320x480.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 320, 480);
        return rv;
    }

    @Test
    public void splashOpensTheGameAfterThreeSeconds() {
        ActivityController<Welcome> splash = Robolectric.buildActivity(Welcome.class).setup();
        // Nothing starts before three seconds have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // At three seconds the game is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GameActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Once paused, the splash is finishing.
        splash.pause();
        assertTrue(splash.get().isFinishing());

        ActivityController<Welcome> left = Robolectric.buildActivity(Welcome.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Leaving after one second cancels the timer, so no game opens later.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}

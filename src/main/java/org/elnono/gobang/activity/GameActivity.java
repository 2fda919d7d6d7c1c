/*
 * Runs one game screen. Taps on the board view either select a bead or ask the service for a path
 * to another cell. A single Timer then drives each animation stage by posting messages to a
 * main-thread Handler. A move runs as path steps (111), then scan type 1, which leads either to
 * the clear animation (112) or to new beads appearing (113); the appearing beads are followed by
 * scan type 2. The lock flag keeps a new bead from being selected until that chain ends. At game
 * over, a dialog appends a named score to a JSON ranking list kept in shared preferences.
 */
package org.elnono.gobang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gzzxkj.wzlzfir.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.elnono.gobang.domain.Bead;
import org.elnono.gobang.service.IGameService;
import org.elnono.gobang.service.impl.GameServiceImpl;
import org.elnono.gobang.util.Constant;
import org.elnono.gobang.util.DiaLogUtil;
import org.elnono.gobang.util.FileUtil;
import org.elnono.gobang.util.SPUtils;
import org.elnono.gobang.view.GameView;

public class GameActivity extends Activity {
	private GameView gameView;
	/**
	 * Sound effects by index, loaded in order from Constant.MEDIA_SOUNDS: 0 plays on selection, 1
	 * when no path is found, 2 when beads are cleared.
	 */
	private MediaPlayer[] soundPlayer = new MediaPlayer[3];
	private MediaPlayer musicPlayer;
	private IGameService gameService;
	private Vibrator vibrator;
	/**
	 * One timer is shared by all animation stages; startAnim cancels the previous one, so only one
	 * stage ticks at a time.
	 */
	private Timer timer;
	/**
	 * Path cells still to walk, taken from the head by each 111 tick.
	 */
	private List<Point> points;
	/**
	 * Beads still to reveal, taken from the head by each 113 tick.
	 */
	private List<Bead> beads;
	private boolean isSoundPlay = true;// 是否播放音效
	private boolean isMusicPlay = true;// 是否播放背景音乐
	/**
	 * Tick counter for the clear animation, reset to 0 when that animation ends.
	 */
	private int count = 0;
	/**
	 * Set when a move starts; cleared when a clear ends, when scan type 2 finds nothing, or on
	 * restart.
	 */
	private boolean lock = false;// 闭锁

	/**
	 * Timer tasks run off the main thread, so they only post messages here and every view change
	 * happens on the thread that built the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:// 选中珠子跳动
				gameView.setBeadJump();
				break;
			case 111:// 珠子沿路径移动
				// A null obj marks the end of the path, which triggers the first scan.
				if (msg.obj != null) {
					gameView.goBead((Point) msg.obj);
				} else {
					autoScan(1);
				}
				break;
			case 112:// 消除动画
				if (msg.obj != null) {
					gameView.setBeadJump();
				} else {// 结束
					// A clear ends the chain without new beads appearing, then input unlocks.
					gameService.clearBead();
					int score = gameService.getPerScore();
					if (score > 0) {
						Toast.makeText(GameActivity.this, "+" + score, Toast.LENGTH_LONG).show();
					}
					gameView.postInvalidate();
					lock = false;
				}
				break;
			case 113:// 生成新珠子
				if (msg.obj != null) {
					gameView.displayBead((Bead) msg.obj);
				} else {
					autoScan(2);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		gameView = findViewById(R.id.gameView);
		// Service and view share the same board object.
		gameService = new GameServiceImpl(this, gameView.getBeadBoard());
		gameView.setGameService(gameService);
		musicPlayer = MediaPlayer.create(this, R.raw.game);
		musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		musicPlayer.setLooping(true);
		if (isMusicPlay) {
			musicPlayer.start();
		}
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		for (int i = 0; i < soundPlayer.length; i++) {
			soundPlayer[i] = MediaPlayer.create(this, Constant.MEDIA_SOUNDS[i]);
			soundPlayer[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		gameView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled; returning true consumes the rest of the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Bead bead = gameService.getSelectedBead(event.getX(), event.getY());
					// A bead with a bitmap is an occupied cell; it can be selected only while
					// unlocked.
					if (bead != null && bead.getBitmap() != null && !lock) {
						gameView.setSelectedBead(bead);
						startAnim(110, 300);
						if (isSoundPlay) {
							soundPlayer[0].start();
						}
					} else if (bead != null && gameView.getSelectedBead() != null) {
						points = gameService.getPath(gameView.getSelectedBead(), bead);
						if (points != null && points.size() > 0) {
							gameView.setTargetBead(bead);
							// Locked before the walk starts, so taps during the animation cannot
							// pick a new bead.
							lock = true;
							startAnim(111, 100);
						} else {
							if (isSoundPlay) {
								soundPlayer[1].start();
							}
						}
					}
				}
				return true;
			}
		});
	}

	/**
	 * Cancels any running stage, then fires the task immediately and every interval ms until the
	 * stage cancels itself.
	 */
	private void startAnim(int flag, long interval) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				switch (flag) {
				case 110:
					msg.what = flag;
					handler.sendMessage(msg);
					break;
				case 111:
					msg.what = flag;
					// Example: a 3-cell path at 100 ms sends cells at 0, 100 and 200 ms and the
					// null end message at 300 ms.
					if (points.isEmpty()) {
						msg.obj = null;
						timer.cancel();
					} else {
						msg.obj = points.remove(0);
					}
					handler.sendMessage(msg);
					break;
				case 112:
					msg.what = flag;
					// The old value is compared: counts 0, 1 and 2 send three jump frames, and
					// count 3 sends the end message, so at 200 ms the clear ends at 600 ms.
					if (count++ == 3) {
						msg.obj = null;
						count = 0;
						timer.cancel();
					} else {
						msg.obj = true;
					}
					handler.sendMessage(msg);
					break;
				case 113:
					msg.what = flag;
					if (beads.isEmpty()) {
						msg.obj = null;
						timer.cancel();
					} else {
						msg.obj = beads.remove(0);
					}
					handler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		};
		timer.schedule(task, 0, interval);
	}

	/**
	 * Type 1 follows a finished move and type 2 follows new beads appearing; either type plays the
	 * clear animation if the scan reports a clear.
	 */
	private void autoScan(int type) {
		if (gameService.scan(type)) {// 若存在消除则执行消除动画
			startAnim(112, 200);
			if (isSoundPlay) {
				soundPlayer[2].start();
			}
		} else {
			if (type == 1) {// 第一次随机生成珠子
				beads = gameService.getDisplayBeads();
				// A null list means the board has no room, so the game ends.
				if (beads != null) {// 若棋盘未塞满
					startAnim(113, 200);
				} else {// 棋盘塞满则游戏结束
					gameOver();
				}
			} else {// 第二次 轮到玩家走珠
				// No clear after new beads: the game ends if no empty cell remains, and the lock
				// is released in both cases.
				if (gameService.getEmptyBeads().isEmpty()) {// 若空位数为0则游戏结束
					gameOver();
				}
				lock = false;// 开锁
			}
		}
	}

	/**
	 * 游戏结束
	 */
	private void gameOver() {
		vibrator.vibrate(1000);// 游戏结束震动1秒
		// The best score is saved only when beaten, both on the board and through FileUtil.
		final int score = gameView.getBeadBoard().getTotalScore();
		if (score > gameView.getBeadBoard().getHistScore()) {
			gameView.getBeadBoard().setHistScore(score);
			FileUtil.writeScore(this, score);
		}
		Toast.makeText(GameActivity.this, "本次得分：" + score, Toast.LENGTH_LONG).show();
		saveScore(score);
	}
	//保存分数 并选择继续或者结束
	private void saveScore(final int score) {
		View view = LayoutInflater.from(GameActivity.this)
				.inflate(R.layout.layout_save_score, null);
		final EditText edtName = view.findViewById(R.id.edt_name);
		final RankBean rankBean = new RankBean();
		rankBean.setScore(score + "");
		new AlertDialog.Builder(GameActivity.this)
				.setTitle("请输入姓名")
				.setView(view)
				.setNegativeButton("保存并退出", (dialog, which) -> {
					Gson gson = new Gson();
					String rank = SPUtils.getString(SPUtils.RANK, "");
					// Gson returns null for the empty default string, hence the fresh list below.
					List<RankBean> rankBeans = gson.fromJson(rank, new NegativeRankType(GameActivity.this).getType());
					if (rankBeans == null) {
						rankBeans = new ArrayList<>();
					}
					rankBean.setName(TextUtils.isEmpty(edtName.getText()) ? "Player" : edtName.getText().toString().trim());
					rankBeans.add(rankBean);
					SPUtils.putString(SPUtils.RANK, gson.toJson(rankBeans));
					finish();
				})
				.setPositiveButton("保存并重新开始", (dialog, which) -> {
					Gson gson = new Gson();
					String rank = SPUtils.getString(SPUtils.RANK, "");
					List<RankBean> rankBeans = gson.fromJson(rank, new PositiveRankType(GameActivity.this).getType());
					if (rankBeans == null) {
						rankBeans = new ArrayList<>();
					}
					rankBean.setName(TextUtils.isEmpty(edtName.getText()) ? "Player" : edtName.getText().toString().trim());
					rankBeans.add(rankBean);
					SPUtils.putString(SPUtils.RANK, gson.toJson(rankBeans));
					// Restart resets the service, redraws and unlocks instead of finishing.
					gameService.reset();
					gameView.postInvalidate();
					lock = false;
				})
				.setCancelable(false)
				.show();
	}

	@Override
	protected void onPause() {
		// Music pauses with the screen; onResume restarts it only if the music setting is on.
		if (musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (isMusicPlay) {
			musicPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The timer stops before the players are released, so no further stage messages are
		// posted. The best score is then saved as at game over, even if the game did not end.
		if (timer != null) {
			timer.cancel();
		}
		for (MediaPlayer player : soundPlayer) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		musicPlayer.stop();
		musicPlayer.release();
		int score = gameView.getBeadBoard().getTotalScore();
		if (score > gameView.getBeadBoard().getHistScore()) {
			gameView.getBeadBoard().setHistScore(score);
			FileUtil.writeScore(this, score);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Groups 1 and 2 are exclusive checkable pairs; item IDs 1 to 5 match the cases in
		// onOptionsItemSelected.
		SubMenu musicSet = menu.addSubMenu("音乐设置").setIcon(R.drawable.silent_mode_off);
		musicSet.add(1, 1, 1, "开启音乐").setChecked(true);
		musicSet.add(1, 2, 2, "关闭音乐");
		musicSet.setGroupCheckable(1, true, true);
		SubMenu soundSet = menu.addSubMenu("音效设置").setIcon(R.drawable.silent_mode_off);
		soundSet.add(2, 3, 1, "开启音效").setChecked(true);
		soundSet.add(2, 4, 2, "关闭音效");
		soundSet.setGroupCheckable(2, true, true);
		menu.add(3, 5, 1, "退出游戏").setIcon(R.drawable.menu_close);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.setChecked(!item.isChecked());
		switch (item.getItemId()) {
		case 1:
			if (!musicPlayer.isPlaying()) {
				musicPlayer.start();
			}
			// The flag lets onResume restart music only while it is enabled.
			isMusicPlay = true;
			break;
		case 2:
			if (musicPlayer.isPlaying()) {
				musicPlayer.pause();
			}
			isMusicPlay = false;
			break;

		case 3:
			// The sound flags only gate future starts and do not stop a sound that is already
			// playing.
			isSoundPlay = true;
			break;
		case 4:
			isSoundPlay = false;
			break;
		case 5:
			DiaLogUtil.showDialog(this, "退出", "您确定要退出吗？");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation instead of closing; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DiaLogUtil.showDialog(this, "退出", "是否要退出本局?分数将不会记录!");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

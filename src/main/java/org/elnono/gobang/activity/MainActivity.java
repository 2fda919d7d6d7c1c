/*
 * Start menu with four image buttons: start launches GameActivity, rank shows a RankFragment
 * dialog, info shows the intro text and quit asks for confirmation. The back key goes through the
 * same quit confirmation.
 */
package org.elnono.gobang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gzzxkj.wzlzfir.R;

public class MainActivity extends AppCompatActivity {
    private ImageView mBtnStart;
    private ImageView mBtnRank;
    private ImageView mBtnInfo;
    private ImageView mBtnQuit;
    private RankFragment dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
    }

    private void initView() {
        mBtnStart = findViewById(R.id.btn_start);
        mBtnRank = findViewById(R.id.btn_rank);
        mBtnInfo = findViewById(R.id.btn_info);
        mBtnQuit = findViewById(R.id.btn_quit);
        // One fragment instance is created here and shown again on every rank tap under the tag
        // "rank".
        dialog = new RankFragment();
    }

    private void initData() {
        // Must run after initView, because the listeners attach to the views found there.
        mBtnStart.setOnClickListener(v -> start());
        mBtnRank.setOnClickListener(v -> showRank());
        mBtnInfo.setOnClickListener(v -> showInfo());
        mBtnQuit.setOnClickListener(v -> quit());
    }

    private void start() {
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        startActivity(intent);
    }

    private void showRank() {
        dialog.show(getSupportFragmentManager(), "rank");
    }

    private void showInfo() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("游戏介绍")
                .setMessage(getResources().getString(R.string.intro))
                .setPositiveButton("确定", null)
                .show();
    }

    private void quit() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("系统提示")
                .setMessage("是否退出?")
                .setPositiveButton("确定", (dialog, which) -> finish())
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        quit();
    }
}

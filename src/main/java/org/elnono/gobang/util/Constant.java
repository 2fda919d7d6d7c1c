/*
 * Static tables shared by the game: seven bead kinds and three sound effects, each looked up by
 * index.
 */
package org.elnono.gobang.util;

import android.graphics.Color;

import com.gzzxkj.wzlzfir.R;

/**
 * 常量
 */
public final class Constant {
    /** 小球图片，与 BEAD_COLORS 一一对应 */
    public static final int[] BEAD_ICONS = {R.drawable.bead_red, R.drawable.bead_green,
            R.drawable.bead_blue, R.drawable.bead_yellow, R.drawable.bead_purple,
            R.drawable.bead_cyan, R.drawable.bead_orange};
    /**
     * Seven entries, so a random bead index must stay below 7; the last colour is written as an
     * ARGB literal.
     */
    public static final int[] BEAD_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.MAGENTA, Color.CYAN, 0xFFFF8C00};
    /** 音效：选中、无路可走、消除 */
    public static final int[] MEDIA_SOUNDS = {R.raw.select, R.raw.no_path, R.raw.clear};
}

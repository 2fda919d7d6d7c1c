package org.elnono.gobang.util;

import android.content.Context;

/**
 *
 * 历史分数的工具类
 *
 */
public final class  FileUtil{
    //定义使用sp存储的名称
    private static final String GOBANG_SOCORE = "gobang_socre";

    /**
     *
     * 把最高分存储到sp中去
     * @param context 上下文
     * @param score 最高分
     */
    public static void writeScore(Context context , int score){
        //同步数据到sp中
        context.getSharedPreferences(GOBANG_SOCORE,Context.MODE_PRIVATE).edit().putInt("score",score).commit();
    }

    /**
     *
     * 把最高分从sp中读取出来
     * @param context 上下文
     * @return int 最高分
     */
    public static int readScore(Context context){
        // With no saved score yet, 0 is returned, so a fresh install shows a high score of zero.
        return context.getSharedPreferences(GOBANG_SOCORE,Context.MODE_PRIVATE).getInt("score",0);

    }

}

package org.elnono.gobang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.Random;

import org.elnono.gobang.domain.Bead;

/**
 * 获取小球的工具类
 */
public  class BitmapUtil {
    /**
     * One shared generator for every call, so picks stay spread across the icon list.
     */
    private static Random random = new Random();
    /**
     * Shared matrix is reset by setScale on each call; concurrent callers would overwrite each
     * other's scale.
     */
    private static Matrix matrix = new Matrix();

    /**
     *
     * 获得小球的图片
     *
     * @param context 上下文
     * @param resourceId 资源ID
     * @return Bitmap 小球图片
     */
    public static Bitmap getBitmap(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * 随机获得小球
     * @param context 上下文
     * @param scale  缩放比例
     * @return Bead 小球
     */
    public static Bead getRandomBead(Context context, float scale) {
        //随机获得一个小球的资源ID
        int index = random.nextInt(Constant.BEAD_ICONS.length);
        //根据资源ID获得小球图片
        Bitmap beadBitmap = BitmapUtil.getBitmap(context,Constant.BEAD_ICONS[index]);

        matrix.setScale(scale, scale); // 按比例缩放图片
        // Scaling makes a new bitmap; the decoded original is left unscaled and unused after this.
        Bitmap newBtm = Bitmap.createBitmap(beadBitmap, 0, 0,
                beadBitmap.getWidth(), beadBitmap.getHeight(), matrix, true); //设置缩放后的图片
        Bead bead = new Bead();
        bead.setBitmap(newBtm);//为小球设置图片
        // Same index as the icon, so BEAD_COLORS must stay parallel to BEAD_ICONS in order and
        // length.
        bead.color = Constant.BEAD_COLORS[index]; //为小球着色

        return bead;
    }
}

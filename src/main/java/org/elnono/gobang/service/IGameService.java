package org.elnono.gobang.service;

import android.graphics.Point;

import java.util.List;

import org.elnono.gobang.domain.Bead;

/**
 * 游戏规则
 */
public interface IGameService {

    /** 新开一局：清空棋盘和总分，随机放下五颗珠子，预览三颗新珠子 */
    void reset();

    /** 触摸点所在的格子，棋盘外为 null */
    Bead getSelectedBead(float x, float y);

    /** from 到 to 的路线，按行走顺序，以 to 结束；走不通时为空 */
    List<Point> getPath(Bead from, Bead to);

    /**
     * 找出同色连成五颗及以上的珠子（横、竖、两条斜线），有可消除的返回 true。
     * type 1 在玩家走珠之后，2 在新珠子落下之后。
     */
    boolean scan(int type);

    /** 消除 scan 找到的珠子，并把得分计入总分 */
    void clearBead();

    /** 最近一次消除的得分 */
    int getPerScore();

    /** 待消除珠子的位置 */
    List<Point> getLinkPoints();

    /** 预览的三颗珠子 */
    List<Bead> getPreparedBeads();

    /** 预览的珠子各分到一个随机空位，并生成新的预览；空位不够时为 null */
    List<Bead> getDisplayBeads();

    /** 所有空位 */
    List<Bead> getEmptyBeads();
}

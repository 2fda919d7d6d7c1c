/*
 * Draws the game screen: the best and total scores beside the top image, the queued preview beads
 * at 0.8 scale, the 9×9 bead grid, and an intro text under the board. setBeadJump flips isFlag so
 * the selected or linked beads alternate between full and shrunken size. A move runs as
 * setSelectedBead, then setTargetBead, then one goBead call per path point ending on the target.
 */
package org.elnono.gobang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.just.agentweb.R;

import java.util.List;

import org.elnono.gobang.domain.Bead;
import org.elnono.gobang.domain.BeadBoard;
import org.elnono.gobang.service.IGameService;
import org.elnono.gobang.util.FileUtil;

/**
 *
 * 主界面视图控件
 *
 */
public class GameView extends View {

    /**
     * The one 0.8 scale used for preview beads and for the shrunken frame of jumping beads; it is
     * set once in the constructor.
     */
    private  Matrix m = new Matrix() ; // 缩小小球图片用的矩阵

    private BeadBoard beadBoard;

    private IGameService gameService;

    private Bead selectedBead;

    private Bead targetBead;

    /**
     * True draws jumping beads at full size, false at 0.8 size.
     */
    private boolean isFlag = true;

    /**
     * The cell painted by the previous goBead step; it is blanked on the next step and is null
     * outside a move.
     */
    private Point upPoint;

    private Bead temp;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.beadBoard = new BeadBoard(context);
        //读取历史最高分
        this.beadBoard.setHistScore(FileUtil.readScore(context));
        m.setScale(0.8f, 0.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(40);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(getResources().getColor(R.color.white));

        Paint mPaint = new Paint();
        mPaint.setTextSize(50);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体

        //顶部图片居中时的左边距
        float left = getWidth()/2 - beadBoard.topImage.getWidth()/2;

        //绘制历史分数
        canvas.drawText(getResources().getString(com.gzzxkj.wzlzfir.R.string.hist_socre) + beadBoard.getHistScore(),10, beadBoard.topImage.getHeight()/2 + 25, mPaint);
        canvas.drawBitmap(beadBoard.topImage, left , 0, mPaint);

        //获取预览的小球集合
        List<Bead> preparedBeads = gameService.getPreparedBeads();
        // Preview beads are rescaled on every draw and spaced a third of the top image's width
        // apart, so for a width of 300 they start at left + 2, left + 102 and left + 202.
        for(int i = 0; i < preparedBeads.size(); i++){
            Bitmap newBtm = Bitmap.createBitmap(preparedBeads.get(i).getBitmap(), 0, 0,
                    preparedBeads.get(i).getBitmap().getWidth(), preparedBeads.get(i).getBitmap().getHeight(), m, true); //设置缩放后的图片
            canvas.drawBitmap(newBtm,  left + beadBoard.topImage.getWidth() * i / 3 + 2 , 0, mPaint);
        }

        //绘制总分
        canvas.drawText(getResources().getString(com.gzzxkj.wzlzfir.R.string.total_score) + beadBoard.getTotalScore(), left+beadBoard.topImage.getWidth()+10, beadBoard.topImage.getHeight()/2 + 25, mPaint);

        canvas.drawBitmap(beadBoard.boardImage, 0, beadBoard.topImage.getHeight(), mPaint);

        //绘制中间部分的图片
        for(int i=0; i < 9; i++){
            for(int j=0; j < 9; j++){
                // i picks the column (x) and j the row (y); a cell with a null picture counts as
                // empty.
                Bead bead = beadBoard.beads[i][j];
                //空位不绘制
                if(bead.getBitmap() != null){
                    //被选中或处于连线中的小球，根据isFlag交替绘制原图和缩小图，形成跳动效果
                    if(bead.equals(selectedBead) || gameService.getLinkPoints().contains(new Point(bead.x, bead.y))){
                        if(isFlag){
                            canvas.drawBitmap(bead.getBitmap(), beadBoard.gridWidth * i + beadBoard.scale * 6.5F,
                                    beadBoard.gridHeight * j + beadBoard.topImage.getHeight()+ beadBoard.scale * 5.5F, mPaint);
                        }else{//如果处于缩小状态
                            // Centers the shrunken copy in the full-size slot by adding half the
                            // size difference. A 100 px picture becomes 80 px and shifts by 10 px.
                            Bitmap newBtm = Bitmap.createBitmap(bead.getBitmap(), 0, 0,
                                    bead.getBitmap().getWidth(), bead.getBitmap().getHeight(), m, true); //设置缩放后的图片
                            canvas.drawBitmap(newBtm, beadBoard.gridWidth * i + beadBoard.scale * 6.5F + (bead.getBitmap().getWidth()-newBtm.getWidth())/2,
                                    beadBoard.gridHeight * j + beadBoard.topImage.getHeight()+ beadBoard.scale * 5.5F + (bead.getBitmap().getHeight()-newBtm.getHeight())/2, mPaint);

                        }
                    }else{
                        canvas.drawBitmap(bead.getBitmap(), beadBoard.gridWidth * i + beadBoard.scale * 6.5F,
                                beadBoard.gridHeight * j + beadBoard.topImage.getHeight()+ beadBoard.scale * 5.5F, mPaint);

                    }
                }

            }
        }


        //绘制底部文字说明
        StaticLayout myStaticLayout = new StaticLayout(getResources().getString(com.gzzxkj.wzlzfir.R.string.intro),textPaint, getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        // The translate comes last because it moves everything drawn afterwards. The intro starts
        // 10 px from the left and 50 px below the board.
        canvas.translate(10,beadBoard.topImage.getHeight() + beadBoard.boardImage.getHeight() + 50 );// 移到棋盘下方开始画
        myStaticLayout.draw(canvas);
    }

    /**
     * 切换选中小球的跳动状态并重绘
     */
    public void setBeadJump() {
        isFlag = !isFlag;
        this.invalidate();
    }

    /**
     * On each step before the target, this moves temp's picture into the cell and blanks the
     * previous one. On the target step it also copies temp's color and resets upPoint, targetBead
     * and temp. This needs setTargetBead first.
     */
    public void goBead(Point value){

        // 清除上一步所在位置的图片
        if(upPoint != null){
            beadBoard.beads[upPoint.x][upPoint.y].setBitmap(null);
        }

        // 还未到达目标点
        if(!value.equals(new Point(targetBead.x,targetBead.y))){
           beadBoard.beads[value.x][value.y].setBitmap(temp.getBitmap());
           upPoint = value;
        }else{ // 相等的时候就是最后一次
            beadBoard.beads[value.x][value.y].setBitmap(temp.getBitmap());
            beadBoard.beads[value.x][value.y].color = temp.color;
            upPoint = null;
            targetBead = null;
            temp = null;
        }
        this.invalidate();

    }

    public BeadBoard getBeadBoard() {
        return beadBoard;
    }

    public void setGameService(IGameService gameService) {
        this.gameService = gameService;
    }

    public Bead getSelectedBead() {
        return selectedBead;
    }

    public void setSelectedBead(Bead selectedBead) {
        this.selectedBead = selectedBead;
    }

    /**
     * Needs a selected bead. Its picture and color move into temp, the source cell is blanked so
     * the animation starts from an empty square, and the selection is cleared.
     */
    public void setTargetBead(Bead targetBead) {
        this.targetBead = targetBead;

        temp = new Bead();
        temp.color = selectedBead.color;
        temp.setBitmap(selectedBead.getBitmap());
        //移动该点位置，先将图片设置为null,方便展示动画
        selectedBead.setBitmap(null);

        selectedBead = null;
    }

    //显示新加入的小球
    public void displayBead(Bead bead) {
        // Copies the picture and color into the board's own Bead at those coordinates instead of
        // replacing the array entry.
        beadBoard.beads[bead.x][bead.y].setBitmap(bead.getBitmap());
        beadBoard.beads[bead.x][bead.y].color = bead.color;
        this.invalidate();
    }
}

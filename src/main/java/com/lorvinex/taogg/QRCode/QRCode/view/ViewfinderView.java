/*
 * Draws the scanner overlay. Each onDraw fetches the framing rectangle from CameraManager and
 * shades everything outside it. While no result bitmap is set, it draws red corner brackets, a
 * sliding scan-line drawable and the candidate points gathered through addPossibleResultPoint. It
 * then schedules a redraw of only the frame area after 20 ms, which keeps the animation looping.
 * drawResultBitmap switches to showing a still image inside the frame and stops the loop, and
 * drawViewfinder clears that image and restarts it.
 */
package com.lorvinex.taogg.QRCode.QRCode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.lorvinex.taogg.QRCode.QRCode.camera.CameraManager;
import com.lorvinex.taogg.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * 自定义的二维码扫描动态界面控件，禁止在本类中创建其他控件，影响绘制流畅性
 */
public final class ViewfinderView extends View {
    private static final String TAG = "ViewfinderView";

    private static final int OPAQUE = 0xFF;
    private static final int CORNER_COLOR = 0xFFFD444A; // 扫描框的直角色
    /**
     * Milliseconds between scheduled redraws of the frame area.
     */
    private static final long ANIMATION_DELAY = 20; // 绘图频度

    /**
     * Scan-line step per frame in dp; onDraw multiplies it by density.
     */
    private static final int SPEEN_DISTANCE = 3; // 移动距离
    /**
     * Corner bar thickness in raw pixels, not scaled by density.
     */
    private static final int CORNER_WIDTH = 5; // 扫描框的直角宽度
    private static final int MIDDLE_LINE_PADDING = 5; // 扫描线的侧边和扫描框的侧边留空
    /**
     * Scan-line drawable height in raw pixels; it is centered on slideTop.
     */
    private static final int MIDDLE_LINE_WIDTH = 20; // 扫描线高度

    /**
     * Text size in dp, scaled by density when drawn.
     */
    private static final int TEXT_SIZE = 14; // 底部提示文字大小
    private static final int TEXT_PADDING_TOP = 30; // 底部提示文字距离扫描框的距离

    private boolean isDrawScanLine = true; // 是否绘制扫描线
    /**
     * Current vertical center of the scan line, advanced each frame and wrapped back to the frame
     * top.
     */
    private int slideTop; // 扫描线开始移动的y轴坐标

    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static float density; // 屏幕密度因子
    /**
     * Corner arm length in pixels, 20 dp; with density 3 this is 60 px.
     */
    private int ScreenRate;

    private Paint paint;
    private Rect mScanLocal;
    private BitmapDrawable mScanLine;
    /**
     * When non-null, onDraw shows this bitmap in the frame and schedules no further animation
     * frames.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private int ScreenWidth;// 屏幕宽度

    /**
     * Points added since the last draw; onDraw replaces this set with a fresh one each time it has
     * points.
     */
    private Collection<ResultPoint> possibleResultPoints;
    // 两次相邻绘制间，留下的扫描点
    private Collection<ResultPoint> lastPossibleResultPoints;
    private int mActionBarH;
    /**
     * Makes the scan-line start position come from the first non-null framing rectangle only.
     */
    boolean isFirst = false;
    private int slideBottom;// 扫描线结束移动的y轴坐标


    // 布局中使用时需要此构造方法
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used to scale the dp constants into pixels.
        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int) (20 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        //扫描结果颜色
        resultColor = resources.getColor(R.color.result_view);

        // The screen width is used to center the hint text horizontally.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //得到屏幕宽度
        ScreenWidth = wm.getDefaultDisplay().getWidth();
        //扫描点的Collection
        possibleResultPoints = new HashSet<>(5);
        // This height is passed to getFramingRect when the frame rectangle is computed.
        mActionBarH = context.getResources().getDimensionPixelSize(R.dimen.action_height);
        mScanLine = (BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_scan_line);
    }

    /**
     * Returns the rectangle from the most recent onDraw, or null before the first draw.
     */
    public Rect getScanLoacl(){
        return mScanLocal;
    }
    /**
     * 设置是否绘制扫描线
     */
    public void drawScanLine(boolean isDraw) {
        this.isDrawScanLine = isDraw;
    }

    // 绘制外部区域
    @Override
    public void onDraw(Canvas canvas) {
        // 获取扫描框区域
        mScanLocal = CameraManager.get().getFramingRect(mActionBarH);
        // Without a frame rectangle nothing is drawn and no redraw is scheduled, so the animation
        // stays stopped until something else invalidates the view.
        if (mScanLocal == null) {
            return;
        }
        if (!isFirst) {
            isFirst = true;
            slideTop = mScanLocal.top;
            slideBottom = mScanLocal.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 画出扫描框外面的阴影部分，共四个部分
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The left and right strips span top to bottom+1, and the bottom strip starts at bottom+1.
        // The four rectangles therefore meet without overlap and cover everything outside the
        // frame.
        canvas.drawRect(0, 0, width, mScanLocal.top, paint); // 扫描框的上面阴影
        canvas.drawRect(0, mScanLocal.top, mScanLocal.left, mScanLocal.bottom + 1,
                paint); // 扫描框的左边面阴影
        canvas.drawRect(mScanLocal.right + 1, mScanLocal.top, width,
                mScanLocal.bottom + 1, paint); // 扫描框的右边阴影
        canvas.drawRect(0, mScanLocal.bottom + 1, width, height, paint); // 扫描框的下面阴影

        // Result mode draws the bitmap at the frame's top-left corner and posts no delayed redraw.
        if (resultBitmap != null) {
            // 在扫描框内绘制扫描结果
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, mScanLocal.left, mScanLocal.top, paint);
        } else {
            // The eight bars form four L shapes, one per frame corner, each arm ScreenRate long
            // and CORNER_WIDTH thick.
            paint.setColor(CORNER_COLOR);
            canvas.drawRect(mScanLocal.left, mScanLocal.top, mScanLocal.left
                    + ScreenRate, mScanLocal.top + CORNER_WIDTH, paint);
            canvas.drawRect(mScanLocal.left, mScanLocal.top, mScanLocal.left
                    + CORNER_WIDTH, mScanLocal.top + ScreenRate, paint);
            canvas.drawRect(mScanLocal.right - ScreenRate, mScanLocal.top,
                    mScanLocal.right, mScanLocal.top + CORNER_WIDTH, paint);
            canvas.drawRect(mScanLocal.right - CORNER_WIDTH, mScanLocal.top,
                    mScanLocal.right, mScanLocal.top + ScreenRate, paint);
            canvas.drawRect(mScanLocal.left, mScanLocal.bottom - CORNER_WIDTH,
                    mScanLocal.left + ScreenRate, mScanLocal.bottom, paint);
            canvas.drawRect(mScanLocal.left, mScanLocal.bottom - ScreenRate,
                    mScanLocal.left + CORNER_WIDTH, mScanLocal.bottom, paint);
            canvas.drawRect(mScanLocal.right - ScreenRate, mScanLocal.bottom
                            - CORNER_WIDTH, mScanLocal.right, mScanLocal.bottom,
                    paint);
            canvas.drawRect(mScanLocal.right - CORNER_WIDTH, mScanLocal.bottom
                    - ScreenRate, mScanLocal.right, mScanLocal.bottom, paint);

            if (isDrawScanLine) {
                // The float product is truncated into the int. With density 2 the line moves 6 px
                // per 20 ms frame, and it jumps back to the top once it reaches the bottom.
                slideTop += SPEEN_DISTANCE * density;
                if (slideTop >= mScanLocal.bottom) {
                    slideTop = mScanLocal.top;
                }
                // The drawable is inset 5 px from each side and spans slideTop-10 to slideTop+10.
                mScanLine.setBounds(mScanLocal.left + MIDDLE_LINE_PADDING, slideTop
                                - MIDDLE_LINE_WIDTH / 2, mScanLocal.right - MIDDLE_LINE_PADDING,
                        slideTop + MIDDLE_LINE_WIDTH / 2);
                mScanLine.draw(canvas);
            }
            //文字
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE * density);
            paint.setTypeface(Typeface.MONOSPACE);
            // The x position centers the measured width of the scan_text string on the screen; the
            // baseline sits TEXT_PADDING_TOP dp below the frame.
            int textWidth = (int) paint.measureText(getResources().getString(R.string.scan_text));
            canvas.drawText("", (ScreenWidth - textWidth) / 2, mScanLocal.bottom + TEXT_PADDING_TOP * density, paint);

            // Local snapshots let the fields be swapped below while this frame still draws the
            // current and previous batches.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;

            // With no new points, the previous batch is drawn once more and then dropped, so old
            // points fade out after one empty frame.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // New points go into a fresh set for the next frame, and this batch becomes the
                // previous one. Point coordinates are offset by the frame origin.
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(CORNER_COLOR);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(mScanLocal.left + point.getX(), mScanLocal.top
                            + point.getY(), 6.0f, paint); // 绘制反射光斑
                }
            }

            if (currentLast != null) {
                // The previous batch is drawn at alpha 127 with a 3 px radius. When no new points
                // arrived this frame, the paint still holds white from the text, so those points
                // are drawn in white.
                paint.setAlpha(OPAQUE / 2);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(mScanLocal.left + point.getX(), mScanLocal.top
                            + point.getY(), 3.0f, paint);
                }
            }

            // 只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, mScanLocal.left, mScanLocal.top,
                    mScanLocal.right, mScanLocal.bottom);
        }
    }

    /**
     * 绘制扫描区域
     */
    public void drawViewfinder() {
        // Clearing the result makes the next onDraw take the animated branch, which starts
        // rescheduling itself again.
        resultBitmap = null;
        invalidate();
    }

    /**
     * 绘制扫描结果
     */
    public void drawResultBitmap(Bitmap barcode) {
        // The next onDraw shows this bitmap inside the frame and stops the animation loop.
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * 增加点
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Points collect in a HashSet until the next onDraw picks them up; points that are equal
        // are stored once.
        possibleResultPoints.add(point);
    }
}

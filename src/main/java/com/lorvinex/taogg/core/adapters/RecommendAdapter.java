package com.lorvinex.taogg.core.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.List;

/**
 * Goods cards for a horizontal strip. Type 1 is the flash-sale strip: fixed-width square cards,
 * three to a screen, without the sales count.
 */
public class RecommendAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    /**
     * Any other type value keeps the layout's own card sizes and shows the sales count.
     */
    public static final int TYPE_TICK = 1;
    BaseActivity baseActivity;
    int type;

    public RecommendAdapter(BaseActivity baseActivity, List<GoodsInfo> lists, int type) {
        super(R.layout.item_goods_square, lists);
        this.baseActivity = baseActivity;
        this.type = type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Sizing is done once per holder at creation, since type is fixed for the adapter's life.
        if (type == TYPE_TICK) {
            // Three cards fill the screen width less 50dp of gaps, as in the brand grid.
            int width = (baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 50)) / 3;
            ImageView imageView = baseViewHolder.getView(R.id.iv_image);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // A view without layout params gets fresh ones; only width and height are set here.
            if (params == null) {
                params = new ViewGroup.LayoutParams(0, 0);
            }
            // Square image. For example, a 1080px screen at density 3 has 50dp = 150px, so each
            // side is (1080 - 150) / 3 = 310px.
            params.width = width;
            params.height = width;
            imageView.setLayoutParams(params);
            ViewGroup.LayoutParams itemParams = baseViewHolder.itemView.getLayoutParams();
            if (itemParams == null) {
                itemParams = new ViewGroup.LayoutParams(0, 0);
            }
            itemParams.width = width;
            // The card is as wide as the image, and its height follows the image plus the text
            // below.
            itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            baseViewHolder.itemView.setLayoutParams(itemParams);
        }
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        HomeAdapter.initAdapterView(baseActivity, helper, item, true);
        if (type == TYPE_TICK) {
            // Done after the shared binding so this hide is applied last.
            helper.setVisible(R.id.tv_sale_count, false);
        }
    }

    /**
     * ImageSpan that centres its drawable on the text line instead of sitting on the baseline.
     * The drawable must have bounds set.
     */
    public static class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The span's width is bounds.right, so the bounds are expected to start at x 0.
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.descent - fmPaint.ascent;
                int drHeight = rect.bottom - rect.top;
                // For example, with ascent -30 and descent 10, fontHeight is 40 and centerY is
                // -10. A 60px drawable then gives ascent -40 and descent 20.
                int centerY = fmPaint.ascent + fontHeight / 2;
                // The line grows to the drawable's height when the drawable is the taller one.
                fm.ascent = Math.min(fmPaint.ascent, centerY - drHeight / 2);
                fm.descent = Math.max(fmPaint.descent, centerY + drHeight / 2);
                // top and bottom follow the widened ascent and descent so the line height covers
                // the drawable.
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            // save and restore keep the translate from shifting later drawing on this canvas.
            canvas.save();
            // These are the same paint metrics getSize used, so the measured and drawn positions
            // agree.
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centre of the text on this line, measured from the baseline y.
            int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
            // For example, baseline 100, ascent -30, descent 10 and a 60px drawable give 100 + 10
            // - 20 - 30 = 60, the drawable's top.
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}

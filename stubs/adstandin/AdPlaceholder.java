// Plain stand-in helper shared by the ad SDK stand-ins (com.qq.e, com.bytedance, com.baidu.mobads): the placeholder
// view an ad shows where the SDK would draw one.
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    /** The activity's content view, where a full-screen ad covers the screen; null for another context. */
    public static ViewGroup content(Context context) {
        return context instanceof Activity ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
    }

    /** The placeholder itself: a grey view reading "广告". */
    public static TextView view(Context context) {
        TextView placeholder = new TextView(context);
        placeholder.setText("广告");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(0xFF666666);
        placeholder.setBackgroundColor(0xFFDDDDDD);
        return placeholder;
    }

    /**
     * Posts on the main looper: a grey "广告" view filling container (nothing when it is null), then shown; next the
     * view's removal, then closed.
     */
    public static void show(Context context, final ViewGroup container, final Runnable shown, final Runnable closed) {
        final TextView placeholder = view(context);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.addView(placeholder, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                shown.run();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.removeView(placeholder);
                }
                closed.run();
            }
        });
    }
}

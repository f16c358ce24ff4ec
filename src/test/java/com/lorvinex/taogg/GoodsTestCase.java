package com.lorvinex.taogg;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.home.HomeFragment;
import com.lorvinex.taogg.http.ParseWebView;
import com.lorvinex.taogg.manager.SharedPreferenceManager;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the goods job tests (J15-J19): the app started from its launcher, then a tap on a home feed goods row.
 * Rows (home/bestChosenGoodsList): 0 = 600100000001 Taobao, 3 = 600100000004 PDD, 4 = 600100000005 JD.
 */
public abstract class GoodsTestCase extends AppTestCase {

    /** Logs in, starts the app up to the home feed: a returning user (first-launch chores are J2's), fresh process. */
    protected static MainActivity home(String phone) {
        loginAs(phone);
        SharedPreferenceManager.newInstance("firstData").put("isFirst", true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await("the launcher to open the main screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        MainActivity main = startedFrom(launcher, MainActivity.class);
        await("the home feed", () -> feed(main) != null && feed(main).getAdapter().getItemCount() > 5);
        // The parse page's remote script cannot be fetched here; once it has failed, requests go to the server.
        await("the parse page to fall back", () -> ParseWebView.getInstance(main).isWebError());
        return main;
    }

    /** Taps the home feed's goods row and returns the detail page it opens. */
    protected static GoodsInfoActivity tapGoods(MainActivity main, int row) {
        RecyclerView feed = feed(main);
        feed.scrollToPosition(row + 1);
        await("goods row " + row, () -> feed.findViewHolderForAdapterPosition(row + 1) != null);
        feed.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        return startedFrom(main, GoodsInfoActivity.class);
    }

    /** waitFor with room for a loaded machine: up to 40 s. */
    protected static void await(String what, BooleanSupplier condition) {
        for (int round = 1; ; round++) {
            try {
                waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                if (round == 4) {
                    throw e;
                }
            }
        }
    }

    protected static void waitForText(Activity activity, String text) {
        await("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> shows(activity, text));
    }

    protected static boolean shows(Activity activity, String text) {
        return String.join("\n", texts(activity.getWindow().getDecorView())).contains(text);
    }

    private static RecyclerView feed(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof HomeFragment && page.getView() != null) {
                    return page.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        return null;
    }
}

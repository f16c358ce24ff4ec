/*
 * Checks the fans screen reached from the me tab, reading seed users only. The first test logs in
 * as a user with fans and walks the pager and the state filter of the direct-fans page. The second
 * logs in as a fan and checks the inviter row and the copy to the clipboard. Both fan pages are
 * taken by index from the screen's fragment manager, so the tests depend on that order.
 */
package com.lorvinex.taogg;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorvinex.taogg.invite.FansActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My fans (我的徒弟) from the me tab — direct and recommended fans, filters, the inviter. Seed users, read only. */
public class FansTest extends MeTabCase {

    @Test
    public void fansAreListedByTabAndFilteredByState() {
        loginAs("13800000001");
        FansActivity fans = open(meTab(), R.id.fansLayout, FansActivity.class);
        waitFor("the fans count", () -> "3".equals(text(fans, R.id.fansNumText)));
        // Fragment 0 is the direct-fans page and fragment 1 the recommended page; their views are
        // captured once and polled by the waits below.
        View direct = fans.getSupportFragmentManager().getFragments().get(0).getView();
        View recommended = fans.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor("the direct fans", () -> texts(direct).containsAll(List.of("小雨", "大鹏")));
        // The recommended-only fan and the 未提现 label must not appear on the direct page.
        assertFalse(texts(direct).contains("糖糖") || texts(direct).contains("未提现"));
        // Both direct fans have a first order that is not void: both are active (有效粉丝).
        assertEquals("2", text(direct, R.id.yxNumText));
        // The inviter row stays hidden for this user, unlike the fan logged in by the next test.
        assertEquals(View.GONE, fans.findViewById(R.id.inviteUserLayout).getVisibility());

        click(fans, R.id.layout2);
        // Tapping the second header switches the pager to page 1, the recommended fans.
        assertEquals(1, ((ViewPager) fans.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor("the recommended fans", () -> texts(recommended).contains("糖糖"));

        // The filter menu's children are used by position: 0 shows all, 1 activated and 2
        // unactivated, as the waits below bear out.
        ViewGroup states = direct.findViewById(R.id.menuLayout);
        states.getChildAt(1).performClick();
        waitFor("the activated fans", () -> "已激活".equals(text(direct, R.id.stateText))
                && texts(direct).containsAll(List.of("小雨", "大鹏")));
        states.getChildAt(2).performClick();
        // Both direct fans are activated, so the unactivated filter ends on the empty view.
        waitFor("no fans left unactivated", () -> direct.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        states.getChildAt(0).performClick();
        waitFor("all fans again", () -> direct.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE
                && texts(direct).containsAll(List.of("小雨", "大鹏")));
    }

    @Test
    public void fanSeesAndCopiesTheirInviter() {
        loginAs("13800000002");
        FansActivity fans = open(meTab(), R.id.fansLayout, FansActivity.class);
        waitForText(fans, "邀请人：阿杰");
        assertEquals("微信号：ajie_wx", text(fans, R.id.userWxText));
        click(fans, R.id.inviteUserLayout);
        // The clipboard holds the bare id, without the 微信号 label the text view shows.
        assertEquals("ajie_wx", ((ClipboardManager) fans.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }
}

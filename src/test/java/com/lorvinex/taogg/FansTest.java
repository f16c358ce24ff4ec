package com.lorvinex.taogg;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvinex.taogg.invite.FansActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J28: my fans (我的徒弟) from the me tab — direct and recommended fans, filters, the inviter. Seed users, read only. */
public class FansTest extends MeTabCase {

    @Test
    public void fansAreListedByTabAndFilteredByState() {
        FansActivity fans = open(meTab("13800000001"), R.id.fansLayout, FansActivity.class);
        waitFor("the fans count", () -> "3".equals(((TextView) fans.findViewById(R.id.fansNumText)).getText().toString()));
        View direct = page(fans, 0);
        View recommended = page(fans, 1);
        waitFor("the direct fans", () -> texts(direct).containsAll(List.of("小雨", "大鹏")));
        assertFalse(texts(direct).contains("糖糖"));
        assertEquals(View.GONE, fans.findViewById(R.id.inviteUserLayout).getVisibility());

        click(fans, R.id.layout2);
        assertEquals(1, ((ViewPager) fans.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor("the recommended fans", () -> texts(recommended).contains("糖糖"));

        ViewGroup states = direct.findViewById(R.id.menuLayout);
        states.getChildAt(1).performClick();
        waitFor("no activated fans", () -> direct.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        states.getChildAt(0).performClick();
        waitFor("all fans again", () -> direct.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE
                && texts(direct).containsAll(List.of("小雨", "大鹏")));

        direct.findViewById(R.id.screenBtn).performClick();
        ViewGroup screens = direct.findViewById(R.id.screenMenuLayout);
        assertEquals(View.VISIBLE, screens.getVisibility());
        screens.getChildAt(2).performClick();
        assertEquals(View.GONE, screens.getVisibility());
        assertEquals("未激活", ((TextView) direct.findViewById(R.id.screenText)).getText().toString());
    }

    @Test
    public void fanSeesAndCopiesTheirInviter() {
        FansActivity fans = open(meTab("13800000002"), R.id.fansLayout, FansActivity.class);
        waitForText(fans, "邀请人：阿杰");
        assertTrue(texts(fans.getWindow().getDecorView()).contains("微信号：ajie_wx"));
        click(fans, R.id.inviteUserLayout);
        ClipboardManager clipboard = (ClipboardManager) fans.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ajie_wx", clipboard.getText().toString());
    }

    private static View page(FansActivity fans, int index) {
        return fans.getSupportFragmentManager().getFragments().get(index).getView();
    }
}

/*
 * Exercises favourites from the detail page through to the favourites list. The favourite button
 * is toggled on and off, goods on two platforms are favoured, and reopening a detail shows the
 * saved state. The list screen is opened by link, and all of one platform's entries are deleted.
 * Server state is then checked through the request helper, which counts the entries stored for
 * each platform.
 */
package com.lorvinex.taogg;

import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.FavListData;
import com.lorvinex.taogg.fav.FavActivity;
import com.lorvinex.taogg.utils.InvokeControler;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites added and removed on the detail page, listed per platform in FavActivity and deleted there. */
public class FavouriteTest extends GoodsTestCase {

    @Test
    public void favouritesAreToggledListedPerPlatformAndDeleted() {
        MainActivity main = home("13900030005");
        GoodsInfoActivity dress = tapGoods(main, 0);
        waitFor("the detail", () -> shows(dress, "花语女装店"));
        View fav = dress.findViewById(R.id.btn_fav);
        fav.performClick();
        waitForText(dress, "已收藏");
        fav.performClick();
        waitForToast("已取消收藏");
        assertFalse(shows(dress, "已收藏"));
        // The goods is favoured again, so that the list below has an entry to delete.
        fav.performClick();
        waitForText(dress, "已收藏");
        GoodsInfoActivity jd = tapGoods(main, 4);
        waitForText(jd, "京东价 ");
        jd.findViewById(R.id.btn_fav).performClick();
        waitForText(jd, "已收藏");
        // goods/isFaved: opened again, the detail shows the goods as favoured
        waitForText(tapGoods(main, 0), "已收藏");

        // The favourites list is opened through an in-app link rather than a view tap.
        InvokeControler.InvokeTTKVOD(main, Uri.parse("taogg://taogg.com?res=user&page=favorite"), false);
        FavActivity favs = opened(main, FavActivity.class);
        waitForText(favs, "夏季雪纺碎花连衣裙女中长款");
        // The JD goods stays off the first page, which lists only the first platform's favourites.
        assertFalse(shows(favs, "真丝印花连衣裙收腰显瘦"));
        // Edit mode comes first, and select-all and delete act on the current page only, as the
        // counts below show.
        favs.findViewById(R.id.editText).performClick();
        View taobaoPage = favs.getSupportFragmentManager().getFragments().get(0).getView();
        taobaoPage.findViewById(R.id.selectAll).performClick();
        taobaoPage.findViewById(R.id.deleteText).performClick();
        waitForToast("取消收藏成功");
        assertEquals(View.VISIBLE, taobaoPage.findViewById(R.id.emptyView).getVisibility());
        // Deleting emptied platform 1 but left platform 2's single entry untouched.
        assertEquals(0, favourites(1));
        assertEquals(1, favourites(2));

        favs.findViewById(R.id.jdLayout).performClick();
        assertEquals(1, ((ViewPager) favs.findViewById(R.id.viewPager)).getCurrentItem());
        waitForText(favs, "真丝印花连衣裙收腰显瘦");
    }

    /** How many favourites of the platform (1 Taobao, 2 JD, 3 PDD) the server holds for the user. */
    private static int favourites(int pt) {
        FavListData list = request(l -> UserHttpManager.getInstance().favoriteList(1, pt, l));
        // Only page 1 is requested, and a null data list counts as zero, so an emptied platform
        // gives 0 rather than throwing.
        return list.d.data == null ? 0 : list.d.data.size();
    }
}

package com.lorvinex.taogg;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinex.taogg.cate.CateListActivity;
import com.lorvinex.taogg.widget.AppToolBar;
import com.lorvinex.taogg.widget.FileUploadTask;
import com.lorvinex.taogg.widget.ImageUploadTask;
import com.lorvinex.taogg.widget.SearchEditText;
import com.lorvinex.taogg.widget.SelectAttentionView;
import com.lorvinex.taogg.widget.bottom.ShareInfo;
import com.lorvinex.taogg.widget.bottom.ShareMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own widgets, with input no screen of the tree gives them yet: tags, toolbar, upload, search box, share menu. */
public class WidgetsTest extends AppTestCase {

    /**
     * Tags of the given widths (40px tall, 10px apart each way) in a view 300px wide with the given left padding,
     * measured and laid out on a worker thread (a layout that never ends fails after five seconds; Robolectric's
     * own test timeout only interrupts, which a busy loop ignores): each tag's place, then the measured height.
     */
    private static String tags(int paddingLeft, int... widths) throws Exception {
        SelectAttentionView tags = new SelectAttentionView(RuntimeEnvironment.getApplication());
        tags.setPadding(paddingLeft, 0, 0, 0);
        tags.setChildMargin(10);
        tags.setLinesMargin(10);
        CharSequence[] names = new CharSequence[widths.length];
        Arrays.fill(names, "标签");
        tags.setAttentions(names);
        for (int i = 0; i < widths.length; i++) {
            // Set after setAttentions, which creates the children. Fixed pixel sizes keep the
            // expected rectangles exact.
            tags.getChildAt(i).setLayoutParams(new ViewGroup.LayoutParams(widths[i], 40));
        }
        FutureTask<String> laidOut = new FutureTask<>(() -> {
            tags.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            tags.layout(0, 0, 300, tags.getMeasuredHeight());
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < tags.getChildCount(); i++) {
                View tag = tags.getChildAt(i);
                // toShortString gives [left,top][right,bottom].
                out.append(new Rect(tag.getLeft(), tag.getTop(), tag.getRight(), tag.getBottom()).toShortString()).append(' ');
            }
            return out.append("h").append(tags.getMeasuredHeight()).toString();
        });
        Thread worker = new Thread(laidOut, "tags layout");
        // A daemon thread, so a layout that never ends does not keep the JVM from exiting.
        worker.setDaemon(true);
        worker.start();
        // On timeout the worker is left running; only its daemon flag ends it.
        return laidOut.get(5, TimeUnit.SECONDS);
    }

    /**
     * A second row starts at 50 (40 tall plus 10 between lines), and two rows measure 40 + 10 + 40
     * = 90.
     */
    @Test
    public void tagsAreDrawnOnTheRowsTheyMeasure() throws Exception {
        // a full-width tag after a shorter one: the shorter one keeps its row, the wide one takes the next
        assertEquals("[0,0][100,40] [0,50][300,90] h90", tags(0, 100, 300));
        // two full-width tags: one row each, no empty row between them
        assertEquals("[0,0][300,40] [0,50][300,90] h90", tags(0, 300, 300));
        // one full-width tag, or two that just fill a row: a single row
        assertEquals("[0,0][300,40] h40", tags(0, 300));
        // 100 + 10 + 190 = 300 fills the row exactly, so the second tag starts at 110 on the first
        // row.
        assertEquals("[0,0][100,40] [110,0][300,40] h40", tags(0, 100, 190));
        // a tag that fits inside a left padding of 50 is laid out there (the layout ended)
        assertEquals("[50,0][270,40] h40", tags(50, 220));
    }

    @Test
    public void tagsSelectedAreTheTagsShownSelected() {
        SelectAttentionView tags = new SelectAttentionView(RuntimeEnvironment.getApplication());
        List<CharSequence> reported = new ArrayList<>();
        tags.setAttentionSelectListener(selected -> {
            reported.clear();
            for (Pair<CharSequence, Integer> tag : selected) {
                reported.add(tag.first);
            }
        });
        tags.setAttentions(new CharSequence[]{"红色", "蓝色", "绿色"});
        // a second click takes the choice back
        tags.getChildAt(0).performClick();
        // A second click deselects, both on the view and in getSelected.
        tags.getChildAt(0).performClick();
        assertFalse(tags.getChildAt(0).isSelected());
        assertEquals("[]", Arrays.toString(tags.getSelected()));
        // clearing forgets the choices, in getSelected and in the next report
        tags.getChildAt(1).performClick();
        tags.clearSelect();
        assertEquals("[]", Arrays.toString(tags.getSelected()));
        // Only 绿色 is reported, because the choice of 蓝色 was cleared.
        tags.getChildAt(2).performClick();
        assertEquals("[绿色]", reported.toString());
        // new tags come with no choice made among them
        tags.setAttentions(new CharSequence[]{"大", "小"});
        assertEquals("[]", Arrays.toString(tags.getSelected()));
    }

    @Test
    public void toolbarShownAgainShowsOnlyItsLeftItem() {
        // The activity is only created, not set up, which is enough to serve as the toolbar's
        // context.
        CateListActivity activity = Robolectric.buildActivity(CateListActivity.class).get();
        AppToolBar bar = new AppToolBar(activity);
        bar.setLeftMenuEnable(false);
        bar.setLeftMenuEnable(true);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_left_image_menu).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.btn_left_text_menu).getVisibility());
        // After a text item is set, re-enabling must show the text view and hide the image view,
        // the reverse of the default.
        bar.setLeftMenuItem(new AppToolBar.ActionMenuItem(1, "关闭", Color.BLACK, 0), null);
        bar.setLeftMenuEnable(false);
        bar.setLeftMenuEnable(true);
        assertEquals(View.GONE, bar.findViewById(R.id.btn_left_image_menu).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_left_text_menu).getVisibility());
    }

    @Test
    public void searchBoxTakesWhiteTextAndHint() {
        AttributeSet white = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.se_textColor, "#ffffff").addAttribute(R.attr.se_hintColor, "#ffffff").build();
        SearchEditText search = new SearchEditText(Robolectric.buildActivity(CateListActivity.class).get(), white);
        assertEquals(Color.WHITE, search.getInputView().getCurrentTextColor());
        assertEquals(Color.WHITE, search.getInputView().getCurrentHintTextColor());
    }

    @Test
    public void shareMenuWithNoFilesDoesNotCrash() {
        CateListActivity activity = Robolectric.buildActivity(CateListActivity.class).get();
        // (Moments is offered only with WeChat installed)
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ShareMenu menu = new ShareMenu(activity);
        menu.create();
        // An empty ShareInfo carries nothing to save or share.
        menu.setShareInfo(new ShareInfo());
        menu.share(ShareMenu.SHARE_SAVE);
        menu.share(ShareMenu.SHARE_WXPYQ);
        // Neither share call showed a toast, not even an error one.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressedUploadOfOnePhotoTwiceEnds() throws Exception {
        loginAs("13900320001");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A small solid image, written as a real JPEG so the compression step has a file to read.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicReference<String> answer = new AtomicReference<>();
        // The same photo is given twice; each of the two places must still get its own compressed
        // file.
        ImageUploadTask task = new ImageUploadTask(Arrays.asList(photo.getPath(), photo.getPath()), "img", true);
        task.start(new FileUploadTask.UploadListener() {
            @Override
            public void onSucceed(List<String> uriList) {
                answer.set("uploaded " + uriList);
            }

            @Override
            public void onFailed(String cause) {
                answer.set("failed: " + cause);
            }
        });
        try {
            // the upload starts once both places are compressed, and answers (the storage's reply is not at issue here)
            waitFor("the upload to answer", () -> answer.get() != null);
        } finally {
            // cancle runs even when the wait fails, so the task is always stopped.
            task.cancle();
        }
        List<String> compressed = task.getFilePaths();
        // The upload's answer is the failure message if the count is wrong.
        assertEquals(answer.get(), 2, compressed.size());
        for (String path : compressed) {
            // Each compressed copy is a new, non-empty file, never the original.
            assertNotEquals(photo.getPath(), path);
            assertTrue(path, new File(path).length() > 0);
        }
    }
}

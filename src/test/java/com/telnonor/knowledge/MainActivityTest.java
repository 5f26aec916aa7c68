/*
 * Drives the main screen under Robolectric after a login, checking the four bottom tabs, back-key
 * handling, the home category pager, the video list pages, the release page's photo upload, the
 * JavaScript bridge, and the separate video and web-page activities. Before each test, openMain
 * logs in with PHONE, sets up a fresh MainActivity and clears recorded toasts. The helpers find
 * top-level fragments by type, click views or send a back key and then drain the main looper, and
 * reach a page's WebView and its registered Cloud bridge through shadows. Categories, users and
 * files come from the Backend HTTP server, and asynchronous results are awaited with waitFor.
 */
package com.telnonor.knowledge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnonor.knowledge.activity.MainActivity;
import com.telnonor.knowledge.activity.VideoActivity;
import com.telnonor.knowledge.activity.WebviewActivity;
import com.telnonor.knowledge.fragment.HomeViewpagerFragment;
import com.telnonor.knowledge.fragment.MineFragment;
import com.telnonor.knowledge.fragment.ReleaseFragment;
import com.telnonor.knowledge.fragment.VideoViewPagerFragment;
import com.telnonor.knowledge.view.MediaController;
import com.telnonor.knowledge.webview.Cloud;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class MainActivityTest extends AppTest {
    /**
     * Kept so tests can recreate, pause or resume the activity; some tests replace it with their
     * own controller.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Must be reassigned after each recreate, because recreation yields a new activity instance
     * and the helpers read from this field.
     */
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        login(PHONE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Clears toasts shown during startup, so checks such as the assertNull in
        // backOnHomeGoesBackInThePageWhileItCan see only toasts raised by the test itself.
        ShadowToast.reset();
    }

    /**
     * Searches only the activity's top-level fragments and returns the first instance of type, or
     * null if there is none; pages nested inside a pager must be reached through that pager or its
     * child manager.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling runs work the click posted, such as fragment transactions, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Calls onKeyDown directly instead of dispatching the event, so only the activity's own
        // key handling is exercised.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(Fragment fragment) {
        // Relies on the fragment's root view being the WebView; any other root fails here with a
        // ClassCastException.
        return (WebView) fragment.getView();
    }

    private static Cloud cloud(WebView web) {
        // Returns the object the page registered under Cloud.NAME, so calling its methods directly
        // stands for page script calling the bridge.
        return (Cloud) shadowOf(web).getJavascriptInterface(Cloud.NAME);
    }

    private ViewPager homePager() throws InterruptedException {
        ViewPager pager = fragment(HomeViewpagerFragment.class).getView().findViewById(R.id.viewPager);
        // The adapter can still be null right after setup, so this blocks until one is set and
        // pages can be indexed.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    private WebView firstHomePage() throws InterruptedException {
        ViewPager pager = homePager();
        // instantiateItem gives the fragment for position 0, creating it or reusing an existing
        // one; its view is that page's WebView.
        return web((Fragment) pager.getAdapter().instantiateItem(pager, 0));
    }

    @Test
    public void tabsShowTheirFragmentAloneAndMoveTheSelection() throws Exception {
        // Index order is the same in all four arrays: 0 home, 1 video, 2 release, 3 mine.
        Fragment[] fragments = {fragment(HomeViewpagerFragment.class), fragment(VideoViewPagerFragment.class),
                fragment(ReleaseFragment.class), fragment(MineFragment.class)};
        int[] layouts = {R.id.layout_home, R.id.layout_video, R.id.layout_release, R.id.layout_mine};
        int[] icons = {R.id.tab_iv_home, R.id.tab_iv_video, R.id.tab_iv_release, R.id.tab_iv_mine};
        int[] labels = {R.id.tab_tv_home, R.id.tab_tv_video, R.id.tab_tv_release, R.id.tab_tv_mine};
        // Puts 2048 zero bytes in the cache before the mine tab is shown, so its size label should
        // read 2.0KB (2048 / 1024 = 2.0).
        Files.write(new File(main.getCacheDir(), "page.html").toPath(), new byte[2048]);
        // Starts away from home, which is shown first, so every tap changes the selection, and
        // ends back on home after visiting each tab once.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tap(layouts[tab]);
            for (int i = 0; i < 4; i++) {
                // For each tab, exactly the tapped tab's fragment is visible and its icon and
                // label are selected; the other three are hidden and deselected.
                assertEquals(tab == i, fragments[i].isVisible());
                assertEquals(tab == i, main.findViewById(icons[i]).isSelected());
                assertEquals(tab == i, main.findViewById(labels[i]).isSelected());
            }
        }
        assertEquals("2.0KB", ((TextView) main.findViewById(R.id.mine_clear_size)).getText().toString());
    }

    @Test
    public void recreatedMainKeepsItsTabAndHomePages() throws Exception {
        // Replaces the controller from openMain, so the recreate calls below act on this instance.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        Thread.sleep(500); // the categories arrive after the first screen is gone
        main = controller.recreate().get();
        // Waits until the recreated instance has its categories in the pager before switching
        // tabs.
        homePager();
        tap(R.id.layout_mine);
        // Recreates a second time while the mine tab is selected, to check that the chosen tab
        // survives recreation.
        main = controller.recreate().get();
        assertTrue(fragment(MineFragment.class).isVisible());
        assertTrue(main.findViewById(R.id.tab_iv_mine).isSelected());
        tap(R.id.layout_home);
        assertFalse(fragment(MineFragment.class).isVisible());
        ViewPager pager = homePager();
        WebView page = firstHomePage();
        // The page's WebView must sit inside the pager of the current instance, not inside a pager
        // left over from a destroyed one.
        assertSame(pager, page.getParent());
        // The first category has id 1, so page 0 loads .../wap/topic/category/1.
        assertEquals(Constant.Server + "/wap/topic/category/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() throws Exception {
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waits just over three seconds, so the first press expires and the next one again only
        // shows the hint.
        Thread.sleep(3100);
        // Cleared so the following assertion sees a toast raised by the new press, not the earlier
        // one.
        ShadowToast.reset();
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Third press, within three seconds of the second, finishes the activity.
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnHomeGoesBackInThePageWhileItCan() throws Exception {
        WebView web = firstHomePage();
        // Two history entries leave the page one step it can go back.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
        // Calls the WebView client's history callback, as a navigation to b would, so any state
        // the client keeps reflects the new history.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, "http://127.0.0.1/b", false);
        // The first back goes back inside the page and shows no toast.
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The page can no longer go back, so this press falls through to the exit hint and goBack
        // is not called again.
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeTabsAreTheCategoriesWithTheirPages() throws Exception {
        ViewPager pager = homePager();
        TabLayout tabs = fragment(HomeViewpagerFragment.class).getView().findViewById(R.id.tabs);
        // The tab count sets the array size, so the final assertArrayEquals also checks that there
        // are exactly three categories.
        String[] names = new String[tabs.getTabCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tabs.getTabAt(i).getText().toString();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            // Tab i loads category i + 1; for example the second tab (i = 1) loads .../category/2.
            assertEquals(Constant.Server + "/wap/topic/category/" + (i + 1), shadowOf(web(page)).getLastLoadedUrl());
        }
        assertArrayEquals(new String[]{"技术", "产品", "管理"}, names);
    }

    @Test
    public void videoPagesLoadTheListsAndFollowLabelsAndSwipes() {
        tap(R.id.layout_video);
        VideoViewPagerFragment video = fragment(VideoViewPagerFragment.class);
        Set<String> urls = new HashSet<>();
        // The video fragment's child fragments are its list pages; collecting their URLs into a
        // set makes the check ignore page order.
        for (Fragment page : video.getChildFragmentManager().getFragments()) {
            urls.add(shadowOf(web(page)).getLastLoadedUrl());
        }
        Set<String> expected = new HashSet<>();
        // Types 0 to 3 give the four list URLs HomeTypeUrl + 0 through HomeTypeUrl + 3.
        for (int type = 0; type < 4; type++) {
            expected.add(Constant.HomeTypeUrl + type);
        }
        assertEquals(expected, urls);
        View view = video.getView();
        ViewPager pager = view.findViewById(R.id.home_viewpager);
        int[] labels = {R.id.text_one1, R.id.text_two2, R.id.text_three3, R.id.text_four4};
        String[] texts = {"所有", "最新", "推荐", "播放榜"};
        // Clicking the third label selects page index 2 and starts a TranslateAnimation on the
        // img_bg view.
        view.findViewById(R.id.text_three).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(view.findViewById(R.id.img_bg).getAnimation() instanceof TranslateAnimation);
        for (int page : new int[]{2, 3}) {
            // Setting the page directly stands for a swipe and runs the pager's page-change
            // handling.
            pager.setCurrentItem(page);
            for (int i = 0; i < 4; i++) {
                // Only the label of the current page shows its text and the others are empty; for
                // example, on page 3 only text_four4 reads "播放榜".
                assertEquals(i == page ? texts[i] : "", ((TextView) view.findViewById(labels[i])).getText().toString());
            }
        }
    }

    @Test
    public void releasePageUploadsAPickedPhoto() throws Exception {
        ReleaseFragment release = fragment(ReleaseFragment.class);
        // newInstance must hand back the very fragment that is already attached, not a new one.
        assertSame(release, ReleaseFragment.newInstance());
        WebView web = web(release);
        assertEquals(Constant.ReleaseUrl, shadowOf(web).getLastLoadedUrl());
        // Calls the bridge as the page's upload button would, which starts a content picker for a
        // result.
        cloud(web).upLoadPhoto();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(main.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), "a photo".getBytes(StandardCharsets.UTF_8));
        // Delivers the picked file's Uri as the picker's result to the activity that asked for it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs in the background; when it finishes, the page is told through a
        // javascript:showPhoto('url') load.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:showPhoto('"));
        // Splitting on the single quote leaves the uploaded image's URL at index 1.
        String address = shadowOf(web).getLastLoadedUrl().split("'")[1];
        // Fetching that URL back from Backend returns the uploaded bytes, which proves the file's
        // content was sent.
        try (InputStream in = new URL(address).openStream()) {
            assertEquals("a photo", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Stopping the server makes the second upload fail.
        Backend.stop();
        try { // the upload fails after the screen is gone
            cloud(web).upLoadPhoto();
            pick = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            controller.recreate();
            waitFor(() -> "图片上传失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted in finally, so later tests have a server even when an assertion above
            // fails.
            startBackend();
        }
    }

    @Test
    public void bridgeGivesUserVersionAndOpensVideos() throws Exception {
        WebView web = firstHomePage();
        Cloud cloud = cloud(web);
        // A path relative to the server gets Constant.Server prepended, while the absolute URL
        // below is passed on unchanged.
        cloud.startVideoActivity("/video/intro.mp4");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(Constant.Server + "/video/intro.mp4", video.getStringExtra("videoUrl"));
        cloud.startVideoActivity("http://127.0.0.1/v.mp4");
        assertEquals("http://127.0.0.1/v.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("videoUrl"));
        // The bridge reports the logged-in user's id and name and app version 1.
        assertEquals("1001", cloud.getUserInfo());
        assertEquals("张三", cloud.getUserName());
        assertEquals(1, cloud.getAppVersion());
    }

    @Test
    public void videoPlaysInLandscapeAndTapsToggleItsControls() throws Exception {
        String url = Constant.Server + "/video/intro.mp4";
        Intent intent = new Intent(main, VideoActivity.class).putExtra("videoUrl", url);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        VideoView view = activity.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(view).getVideoURIString());
        // Reads the private field through reflection so the test can drive the controller
        // directly.
        Field field = VideoActivity.class.getDeclaredField("mMediaController");
        field.setAccessible(true);
        MediaController controller = (MediaController) field.get(activity);
        controller.setMediaPlayer(view); // as the VideoView does once the video is prepared
        controller.setAnchorView(view);
        View top = activity.findViewById(R.id.rl_video_top);
        // One ACTION_UP at (1, 1) is reused for both taps.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
        // The first tap hides the top bar and shows the controls; the second tap reverses both.
        view.dispatchTouchEvent(up);
        assertEquals(View.GONE, top.getVisibility());
        assertTrue(controller.isShowing());
        view.dispatchTouchEvent(up);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertFalse(controller.isShowing());
        // Three seconds later the top bar hides again on its own.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, top.getVisibility());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Calling the completion listener with a null player shows that the activity finishes when
        // the video ends.
        shadowOf((VideoView) activity.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageShowsTitleAndDownloadsFiles() throws Exception {
        Intent intent = new Intent(main, WebviewActivity.class).putExtra("webUrl", Constant.KnowLibUrl).putExtra("title", "知识库");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("知识库", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(Constant.KnowLibUrl, shadowOf(web).getLastLoadedUrl());

        // The name is passed as docs\guide.txt but the file is expected in the public Downloads
        // folder as guide.txt, which is the part after the backslash.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "guide.txt");
        cloud(web).downFile(Constant.Server + "/file/guide.txt", "docs\\guide.txt");
        waitFor(() -> ("文件已保存到" + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("知识库使用指南"));
        // The server has no missing.txt, so this download must end in the failure toast.
        cloud(web).downFile(Constant.Server + "/file/missing.txt", "missing.txt");
        waitFor(() -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()));

        // Reuses the same intent with isHidden set, which must hide the title bar.
        intent.putExtra("isHidden", true);
        activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
    }
}

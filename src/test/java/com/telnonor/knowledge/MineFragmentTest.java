/*
 * Tests the mine tab: the stored user's account and name, cache clearing and its dialog, the
 * update state compared with the server's version, the unread-reply badge, the entries that open
 * user-specific pages, and logging out. openMine logs in, clears CustomApplication.userInfo, sets
 * up MainActivity on the mine tab and resets toasts. Tests that change Backend.data put the
 * previous records back in finally, so later tests again see the data file's contents.
 */
package com.telnonor.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.telnonor.knowledge.activity.LoginActivity;
import com.telnonor.knowledge.activity.MainActivity;
import com.telnonor.knowledge.activity.WebviewActivity;
import com.telnonor.knowledge.util.DataCleanManager;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.util.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class MineFragmentTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs in, then opens the main screen on its mine tab. */
    private void openMine(String phone) throws Exception {
        login(phone);
        // Clearing the cached user makes the screen read the user from storage.
        CustomApplication.userInfo = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.layout_mine).performClick();
        ShadowToast.reset();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent of the next activity started, or null if the click started none.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheStoredUser() throws Exception {
        openMine(PHONE);
        assertEquals("账号:zhangsan", text(R.id.mine_account));
        assertEquals("张三", text(R.id.mine_nickname));
    }

    @Test
    public void clearsTheCaches() throws Exception {
        openMine(PHONE);
        // The state is mounted so that the external cache directory counts toward the cache size.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(main.getExternalCacheDir(), "video.mp4");
        // 1536 × 1024 bytes is 1.5 MB, the size expected in the label after the tab refreshes.
        Files.write(cached.toPath(), new byte[1536 * 1024]);
        // Clicking the mine tab again recomputes the size label.
        main.findViewById(R.id.layout_mine).performClick();
        assertEquals("1.5MB", text(R.id.mine_clear_size));
        main.findViewById(R.id.mine_clear).performClick();
        assertFalse(cached.exists());
        // After clearing, the label is empty and the total cache size is reported as 0K.
        assertEquals("", text(R.id.mine_clear_size));
        assertEquals("0K", DataCleanManager.getTotalCacheSize(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("清理成功", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_neg).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateStateFollowsTheNewestVersion() throws Exception {
        List<String[]> versions = Backend.data.get("version");
        // A single version row with code 2, higher than the app's version 1, so an update must be
        // detected.
        Backend.data.put("version", Collections.singletonList(new String[]{"version", "2", "1.1"}));
        try {
            openMine(PHONE);
            waitFor(() -> UpdateManager.isUpdate);
            // Pausing and resuming makes the tab redraw its update state from the flag.
            controller.pause().resume();
            assertEquals("检测到新版本", text(R.id.mine_update_state));
        } finally {
            Backend.data.put("version", versions);
        }
        // Reopened with the original version data, so the click reports that the app is up to
        // date.
        openMine(PHONE);
        main.findViewById(R.id.mine_update).performClick();
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("当前是最新版本", text(R.id.mine_update_state));
    }

    @Test
    public void badgeShowsUnreadReplies() throws Exception {
        openMine(PHONE);
        View badge = main.findViewById(R.id.tab_activity_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The count comes from the server's unread replies for this user.
        assertEquals("2", text(R.id.tab_activity_count));
        // put returns the previous list, which is kept for restoring; with no replies the server
        // reports a total of 0.
        List<String[]> replies = Backend.data.put("reply", Collections.emptyList());
        try {
            // Resuming asks the server again, and a zero total hides the badge.
            controller.pause().resume();
            waitFor(() -> badge.getVisibility() == View.INVISIBLE);
        } finally {
            Backend.data.put("reply", replies);
        }
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        openMine(PHONE);
        // Each entry's URL ends with the logged-in user's id, 1001.
        assertEquals(Constant.KnowLedgeUrl + "1001", tap(R.id.mine_knowledge).getStringExtra("webUrl"));
        assertEquals(Constant.CollectionUrl + "1001", tap(R.id.mine_collection).getStringExtra("webUrl"));
        Intent question = tap(R.id.mine_question_lib);
        assertEquals(Constant.myQuestion_ + "1001", question.getStringExtra("webUrl"));
        assertEquals("我的问题", question.getStringExtra("title"));
        Intent library = tap(R.id.mine_knowledge_lib);
        assertEquals(WebviewActivity.class.getName(), library.getComponent().getClassName());
        assertEquals(Constant.KnowLibUrl, library.getStringExtra("webUrl"));
        assertTrue(library.getBooleanExtra("isHidden", false));
    }

    @Test
    public void questionsOpenNothingWithoutAStoredUser() {
        // Unlike the other tests, this one never calls login, so the question entry starts no
        // activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_mine).performClick();
        assertNull(tap(R.id.mine_question_lib));
    }

    @Test
    public void logOutForgetsTheUserButNotThePhone() throws Exception {
        openMine(PHONE);
        // Logging out starts LoginActivity and finishes the main screen.
        assertEquals(LoginActivity.class.getName(), tap(R.id.mine_out).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(CustomApplication.userInfo);
        assertNull(UniversUtils.getUserInfo(main));
        // The phone number stays under LOGIN_ACCOUNT after logout.
        assertEquals(PHONE, main.getSharedPreferences(CustomApplication.SHARED_PREFERENCES_LENOVO, Context.MODE_PRIVATE)
                .getString(CustomApplication.LOGIN_ACCOUNT, ""));
    }
}

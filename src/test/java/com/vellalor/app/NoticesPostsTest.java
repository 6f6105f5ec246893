package com.vellalor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.BaseListActivity;
import app.ui.PostsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticesPostsTest {
    private Context context;
    /**
     * The same token that setUp stored in preferences, reused for direct HTTP reads and writes.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        token = StandIn.login(context, "13800000001");
    }

    /** Opens a list screen and waits until its placeholder is replaced. */
    private <T extends BaseListActivity> T open(Class<T> cls, int id) {
        // The id extra picks the record on detail screens; list screens are opened with 0.
        T a = Robolectric.buildActivity(cls, new Intent(context, cls).putExtra("id", id)).setup().get();
        StandIn.waitFor(() -> !StandIn.texts(a.getContent()).contains("加载中…"));
        return a;
    }
    private static void assertOpens(Activity from, Class<?> cls, int id) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail, unless -1 was expected.
        assertEquals(id, next.getIntExtra("id", -1));
    }

    private JSONObject post(int id) throws Exception {
        return StandIn.call("GET", "/api/v1/community/posts/" + id, token, null).getJSONObject("data");
    }

    @Test
    public void noticesListAndDetail() {
        AnnounceActivity list = open(AnnounceActivity.class, 0);
        assertEquals(Arrays.asList("📌 关于冬季供暖开始的通知", "栖邻雅苑 · 2026-11-10 09:00",
                "12月20日停水检修通知", "栖邻雅苑 · 2026-12-15 10:30", "元旦社区联欢会报名开始", "栖邻雅苑 · 2026-12-12 08:45",
                "电梯年度检测安排", "栖邻雅苑 · 2026-12-08 16:00"), StandIn.texts(list.getContent()));
        // Each announcement is one row holding a title and a meta line, so child 1 is the second
        // announcement, id 2.
        list.getContent().getChildAt(1).performClick();
        assertOpens(list, AnnounceDetailActivity.class, 2);

        assertEquals(Arrays.asList("12月20日停水检修通知", "栖邻雅苑 · 2026-12-15 10:30",
                        "因二次供水设备检修，12月20日8:00至14:00 3栋、5栋暂停供水，请提前储水。"),
                StandIn.texts(open(AnnounceDetailActivity.class, 2).getContent()));
        // An unknown id leaves only the not-found text.
        assertEquals(Arrays.asList("公告不存在"), StandIn.texts(open(AnnounceDetailActivity.class, 99).getContent()));
    }

    @Test
    public void postListOpensAPost() {
        PostListActivity a = open(PostListActivity.class, 0);
        // Child 0 is the header block and posts follow newest first. So child 1 is post 3, the one
        // the detail test opens with id 3, and child 2 is post 2.
        assertEquals(Arrays.asList("邻里互助，方便大家\n\n需要帮忙时发帖求助，热心邻居会回应你",
                "小区东门晚上的路灯坏了，希望尽快修一下。", "栖邻业主 · 2026-12-14 21:40",
                "3栋楼下捡到一串钥匙，已交物业前台。", "王晓明 · 2026-12-12 08:15",
                "有没有邻居一起拼团买年货？", "李芳 · 2026-12-09 19:20"), StandIn.texts(a.getContent()));
        a.getContent().getChildAt(2).performClick();
        assertOpens(a, PostDetailActivity.class, 2);
    }

    @Test
    public void postsTabListsReloadsOnResumeAndOpensNewPost() throws Exception {
        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        PostsFragment tab = (PostsFragment) main.tabs.get(R.id.nav_posts);
        LinearLayout list = tab.getView().findViewById(R.id.post_list);
        // The tab has no header row, so its three children are posts 3, 2 and 1, and child 2 opens
        // id 1.
        StandIn.waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("小区东门晚上的路灯坏了，希望尽快修一下。", "栖邻业主 · 2026-12-14 21:40"),
                StandIn.texts(list.getChildAt(0)));
        list.getChildAt(2).performClick();
        assertOpens(main, PostDetailActivity.class, 1);

        // A post made over HTTP appears only after the pause and resume. It then heads the list as
        // a fourth row.
        StandIn.call("POST", "/api/v1/community/posts", token, new JSONObject().put("content", "周末有人打羽毛球吗"));
        c.pause().resume();
        StandIn.waitFor(() -> list.getChildCount() == 4);
        assertEquals("周末有人打羽毛球吗", StandIn.texts(list.getChildAt(0)).get(0));

        tab.getView().findViewById(R.id.btn_new_post).performClick();
        assertEquals(PostNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postDetailShowsPostAndComments() {
        // Detail texts run: author, time and role, content, like button, comment count, comments,
        // input hint, send button.
        assertEquals(Arrays.asList("栖邻业主", "2026-12-14 21:40 · 邻居", "小区东门晚上的路灯坏了，希望尽快修一下。",
                "👍 点赞 2", "评论（2）", "李芳：同感，晚上很黑", "王晓明：已经报修了", "友善评论，温暖邻里", "发送"),
                StandIn.texts(open(PostDetailActivity.class, 3).getContent()));
        List<String> t = StandIn.texts(open(PostDetailActivity.class, 2).getContent());
        assertEquals(Arrays.asList("王晓明", "2026-12-12 08:15 · 3栋业主"), t.subList(0, 2));
        // Index 2, the post's content, is skipped.
        assertEquals(Arrays.asList("👍 点赞 9", "评论（0）", "暂无评论"), t.subList(3, 6));
    }

    @Test
    public void likeCountsOnTheShownPost() throws Exception {
        PostDetailActivity a = open(PostDetailActivity.class, 2);
        StandIn.find(a.getContent(), "👍 点赞 9").performClick();
        StandIn.waitFor(() -> StandIn.find(a.getContent(), "👍 点赞 10") != null);
        // Only the shown post's count changes on the server: post 2 goes from 9 to 10 while post 1
        // stays at 4.
        assertEquals(10, post(2).getInt("like_count"));
        assertEquals(4, post(1).getInt("like_count"));
    }

    @Test
    public void blankCommentSendsNothingAndACommentIsPostedTrimmed() throws Exception {
        PostDetailActivity a = open(PostDetailActivity.class, 2);
        EditText input = (EditText) StandIn.find(a.getContent(), "友善评论，温暖邻里");
        // Spaces alone count as blank; that tap must send nothing.
        input.setText("   ");
        StandIn.find(a.getContent(), "发送").performClick();
        input.setText("  借个梯子 ");
        StandIn.find(a.getContent(), "发送").performClick();
        StandIn.waitFor(() -> StandIn.texts(a.getContent()).contains("王晓明：借个梯子"));
        assertEquals("", input.getText().toString());
        assertTrue(StandIn.texts(a.getContent()).contains("评论（1）"));
        // only the comment's answer was toasted: the blank one never went out
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is first in the list and is stored trimmed.
        assertEquals("借个梯子", post(2).getJSONArray("comments").getJSONObject(0).getString("content"));
    }

    @Test
    public void blankPostSendsNothingAndANewPostHeadsTheList() throws Exception {
        PostNewActivity a = Robolectric.buildActivity(PostNewActivity.class).setup().get();
        // The field is empty, so find matches it by its hint.
        EditText input = (EditText) StandIn.find(a.getContent(), "分享小区生活、求助互助、闲置交换…");
        input.setText("  ");
        StandIn.find(a.getContent(), "发布").performClick();
        // toasted at once by the app, not by an answer
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        input.setText(" 求推荐装修师傅 ");
        StandIn.find(a.getContent(), "发布").performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Two toasts: the local empty-content warning and the success answer.
        assertEquals(2, ShadowToast.shownToastCount());
        List<String> t = StandIn.texts(open(PostListActivity.class, 0).getContent());
        // Index 0 is the list header, so the new post is the first post. Its author line starts
        // with the logged-in seed user's name.
        assertEquals("求推荐装修师傅", t.get(1));
        assertTrue(t.get(2).startsWith("王晓明 · "));
        assertEquals(4, StandIn.call("GET", "/api/v1/community/posts", token, null).getJSONArray("data").length());
    }
}

/*
 * Drives the house, repair and visitor screens against StandIn. It finds views by their visible
 * text or hint, types into them, and checks both the rendered texts and, through direct API calls,
 * what reached the server. Errors that must send nothing are proved by waiting in settle until no
 * HTTP call is running and then counting toasts. A fresh phone number gives an account with no
 * data, and fixed numbers give accounts that already have houses, tickets or passes.
 */
package com.vellalor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

import app.ui.ApiClient;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HousesRepairsVisitorsTest {
    private Context cx;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Each test logs in by itself, since the accounts differ.
        cx = RuntimeEnvironment.getApplication();
    }

    /** Houses: cards with their chips; 设为默认 moves the default and redraws; 解绑 asks, then toasts. */
    @Test
    public void houses() {
        login("13800000002");
        HouseActivity a = Robolectric.buildActivity(HouseActivity.class).setup().get();
        waitText(a, "设为默认");
        String h5 = "栖邻雅苑 5栋1单元1201", a5 = "栖邻雅苑5栋1单元1201 · 建筑面积 126.3㎡";
        String h3 = "栖邻雅苑 3栋2单元501", a3 = "栖邻雅苑3栋2单元501 · 建筑面积 89.5㎡";
        // The default house comes first, with the 默认房屋 chip and its role; only the other card
        // offers 设为默认 and 解绑.
        assertEquals(asList(h5, a5, "默认房屋", "业主", h3, a3, "我的房屋", "成员", "设为默认", "解绑", "＋ 绑定新房屋"),
                StandIn.texts(a.content));
        click(a, "设为默认");
        // The card order stays the same; the chips and the two buttons swap between the cards.
        List<String> now = asList(h5, a5, "我的房屋", "业主", "设为默认", "解绑", h3, a3, "默认房屋", "成员", "＋ 绑定新房屋");
        StandIn.waitFor(() -> StandIn.texts(a.content).equals(now));
        click(a, "解绑");
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StandIn.texts(d.getWindow().getDecorView()).contains("确认解绑 5栋1单元1201？"));
        // No toast has appeared before confirming, so 解绑 on its own only asks.
        assertNull(ShadowToast.getTextOfLatestToast());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("已请求解绑");
    }

    /** Bind: no house yet, the inline form binds 3-2-502, closes and shows the new default card. */
    @Test
    public void bindHouse() {
        login(StandIn.newPhone());
        HouseActivity a = openBindForm();
        type(a, "栋", "3");
        type(a, "单元", "2");
        type(a, "房号", "502");
        click(a, "绑定");
        waitToast("绑定成功");
        waitText(a, "＋ 绑定新房屋");
        // The only house, just bound, becomes the default with the role 业主.
        assertEquals(asList("栖邻雅苑 3栋2单元502", "栖邻雅苑3栋2单元502 · 建筑面积 89.5㎡", "默认房屋", "业主", "＋ 绑定新房屋"),
                StandIn.texts(a.content));
    }

    /** Bind errors: a blank field toasts 请填写完整 and sends nothing; a refused bind keeps the form. */
    @Test
    public void bindEmptyFieldAndRefused() throws Exception {
        String t = login(StandIn.newPhone());
        HouseActivity a = openBindForm();
        type(a, "栋", "3");
        type(a, "单元", "2");
        // Spaces alone count as a blank field.
        type(a, "房号", "  ");
        click(a, "绑定");
        waitToast("请填写完整");
        settle();
        // settle waits until no HTTP call is running, so a single toast shows that no request was
        // answered.
        assertEquals(1, ShadowToast.shownToastCount());
        // find also matches a field by its current text, here the spaces typed into 房号.
        StandIn.find(root(a), "  ").setText("999");
        click(a, "绑定");
        waitToast("房屋不存在");
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        // The form's title is still on screen after the refusal.
        assertNotNull(StandIn.find(root(a), "绑定新房屋（小区：栖邻雅苑）"));
        // The refused bind left the account with no houses on the server.
        assertEquals(0, get("/api/v1/user/houses", t).length());
    }

    /**
     * Repair: a picked photo is scaled to 1280 px, previewed and sent as the images part with the
     * spinner's category; the list shows the new ticket; the photo is dropped, so the next goes as JSON.
     */
    @Test
    public void reportRepair() throws Exception {
        String t = login("13800000001");
        RepairActivity a = Robolectric.buildActivity(RepairActivity.class).setup().get();
        waitText(a, "我的工单");
        click(a, "\uD83D\uDCF7 添加现场照片");
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("image/*", r.intent.getType());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap.createBitmap(1600, 2560, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        Uri uri = Uri.parse("content://pics/1");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(os.toByteArray()));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = ((BitmapDrawable) a.photoPreview.getDrawable()).getBitmap();
        assertEquals(View.VISIBLE, a.photoPreview.getVisibility());
        // 1600 x 2560 is scaled so the long side is 1280: 1600 x 1280 / 2560 = 800.
        assertEquals("800x1280", shown.getWidth() + "x" + shown.getHeight());
        // 0xFFD8 is the JPEG start-of-image marker, so the picked PNG is re-encoded as JPEG before
        // upload.
        assertEquals(0xFFD8, (a.photoBytes[0] & 0xFF) << 8 | a.photoBytes[1] & 0xFF);
        ((Spinner) ((ViewGroup) a.photoPreview.getParent()).getChildAt(0)).setSelection(2);
        type(a, "一句话描述问题", "洗衣机不转");
        type(a, "问题描述越详细，处理越快", "通电无反应");
        click(a, "提交工单");
        waitToast("提交成功");
        waitText(a, "洗衣机不转");
        List<String> l = StandIn.texts(a.content);
        // The new ticket's status follows its title in the list.
        assertEquals("待受理", l.get(l.indexOf("洗衣机不转") + 1));
        JSONObject r4 = StandIn.call("GET", "/api/v1/repairs/4", t, null).getJSONObject("data");
        // Spinner selection 2 reached the server as appliance, and the single photo as an
        // image_count of 1.
        assertEquals("appliance 通电无反应 1", r4.get("category") + " " + r4.get("description") + " " + r4.get("image_count"));
        type(a, "一句话描述问题", "门锁坏了");
        click(a, "提交工单");
        // Both submits show the same toast text, so the toast count, not the text, marks the
        // second answer.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() == 2);
        JSONObject r5 = StandIn.call("GET", "/api/v1/repairs/5", t, null).getJSONObject("data");
        // The second ticket reads back as plumbing, not the earlier category, with an empty
        // description.
        assertEquals("plumbing  0", r5.get("category") + " " + r5.get("description") + " " + r5.get("image_count"));
    }

    /** Repair error: a blank title toasts 请填写标题 and sends nothing. */
    @Test
    public void repairBlankTitle() {
        login("13800000001");
        RepairActivity a = Robolectric.buildActivity(RepairActivity.class).setup().get();
        waitText(a, "我的工单");
        type(a, "一句话描述问题", "   ");
        click(a, "提交工单");
        waitToast("请填写标题");
        settle();
        // One toast after settle shows the blank title stopped the submit before any request.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Repair detail: a card opens the ticket; a new one shows its fields and 取消工单, which cancels it. */
    @Test
    public void repairDetailCancel() throws Exception {
        String t = login("13800000002");
        RepairActivity r = Robolectric.buildActivity(RepairActivity.class).setup().get();
        waitText(r, "阳台推拉门卡住");
        ((View) StandIn.find(root(r), "阳台推拉门卡住").getParent().getParent()).performClick();
        // The card is the title view's grandparent; clicking it starts RepairDetailActivity, and
        // the test then builds that activity from the captured intent.
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), i.getComponent().getClassName());
        RepairDetailActivity a = Robolectric.buildActivity(RepairDetailActivity.class, i).setup().get();
        waitText(a, "取消工单");
        // A new ticket without a description shows a placeholder and offers 取消工单.
        assertEquals(asList("阳台推拉门卡住", "#3 · 待受理 · 2026-12-15 09:00", "5栋1单元1201", "（无详细描述）", "取消工单"),
                StandIn.texts(a.content));
        click(a, "取消工单");
        waitToast("已取消");
        // A successful cancel closes the detail screen, and the server then reports the ticket as
        // canceled.
        assertTrue(a.isFinishing());
        assertEquals("canceled", StandIn.call("GET", "/api/v1/repairs/3", t, null).getJSONObject("data").get("status"));
    }

    /** Repair detail: the feedback card only with a note, no 取消工单 unless new, 工单不存在 for an unknown id. */
    @Test
    public void repairDetailBranches() {
        login("13800000001");
        assertEquals(asList("厨房水龙头漏水", "#1 · 已完成 · 2026-12-02 10:15", "3栋2单元501", "关紧后仍然滴水。",
                "物业处理反馈", "已更换阀芯，师傅：张师傅"), detail(1));
        assertEquals(asList("楼道声控灯不亮", "#2 · 已受理 · 2026-12-14 20:30", "3栋2单元501", "5楼楼道灯坏了。"), detail(2));
        assertEquals(asList("工单不存在"), detail(99));
    }

    /** Visitors: the form after the houses, today's date, the picker's date; the pass is made for the first house. */
    @Test
    public void visitorPass() {
        login("13800000002");
        VisitorActivity a = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        waitText(a, "还没有邀请记录");
        String date = "\uD83D\uDCC5 到访日期：";
        // The date label starts at today's date in %tF form, year-month-day.
        assertNotNull(StandIn.find(root(a), date + String.format("%tF", Calendar.getInstance())));
        StandIn.find(root(a), date + a.visitDate).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 1 shows up as the second month in the label.
        d.updateDate(2027, 1, 3);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> true);
        assertNotNull(StandIn.find(root(a), date + "2027-02-03"));
        type(a, "访客姓名", "张三");
        type(a, "访客手机号（选填）", "13911112222");
        click(a, "生成通行证");
        waitToast("通行证已生成");
        waitText(a, "张三  13911112222");
        // Only the rows after the 我的邀请 header are compared; the pass carries the picked day and
        // the account's first house.
        assertEquals(asList("张三  13911112222", "2027-02-03 到访 · 5栋1单元1201", "出示通行证 ›"), passes(a));
    }

    /** Visitor errors: an empty name toasts 请填写访客姓名, no house 请先绑定房屋; nothing is sent. */
    @Test
    public void visitorEmptyNameAndNoHouse() throws Exception {
        String t = login(StandIn.newPhone());
        VisitorActivity a = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        waitText(a, "还没有邀请记录");
        type(a, "访客姓名", " ");
        click(a, "生成通行证");
        waitToast("请填写访客姓名");
        StandIn.find(root(a), " ").setText("张三");
        // With a name filled in, the next check to fail is the missing house.
        click(a, "生成通行证");
        waitToast("请先绑定房屋");
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        // Neither attempt created a pass on the server.
        assertEquals(0, get("/api/v1/visitors", t).length());
    }

    /** Each pass with its status; a valid one shows its QR (QLVISIT: + token); 撤销通行证 revokes and redraws. */
    @Test
    public void showAndRevokePass() throws Exception {
        String t = login("13800000001");
        VisitorActivity a = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        waitText(a, "出示通行证 ›");
        String h = " 到访 · 3栋2单元501";
        List<String> p = asList("周先生  13900003333", "2027-01-05" + h, "出示通行证 ›", "刘师傅  13900002222",
                "2026-12-10" + h, "已过期", "陈阿姨  13900001111", "2026-12-05" + h, "已使用");
        // Only the valid pass offers 出示通行证 ›; the expired and used passes show their status
        // instead.
        assertEquals(p, passes(a));
        click(a, "出示通行证 ›");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View v = d.getWindow().getDecorView();
        assertEquals(asList("周先生 的通行证", "2027-01-05 当天有效", "C81D0F5A", "撤销通行证"), StandIn.texts(v));
        // The QR encodes QLVISIT: followed by the same code the dialog shows as text.
        assertEquals("QLVISIT:C81D0F5A", StandIn.qr(v));
        StandIn.click(v, "撤销通行证");
        // Revoking closes the dialog at once.
        assertFalse(d.isShowing());
        // The redraw does not wait for the revoke's answer: let the stand-in take it before the
        // main looper runs the redraw's list request.
        for (long end = System.currentTimeMillis() + 10000; !"revoked".equals(
                get("/api/v1/visitors", t).getJSONObject(0).get("status")); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        waitText(a, "已撤销");
        // Row index 2 of the first pass changes from 出示通行证 › to 已撤销; the list from asList allows
        // set, though not add.
        p.set(2, "已撤销");
        assertEquals(p, passes(a));
    }

    private String login(String phone) {
        // Checked exceptions from login become AssertionErrors, so callers need no throws clause.
        try {
            return StandIn.login(cx, phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static HouseActivity openBindForm() {
        HouseActivity a = Robolectric.buildActivity(HouseActivity.class).setup().get();
        // It waits for the empty-state text, so the account in use must have no house.
        waitText(a, "还没有绑定房屋");
        click(a, "＋ 绑定新房屋");
        waitText(a, "绑定");
        return a;
    }

    private static List<String> detail(int id) {
        // The id extra picks the ticket; the helper waits until the loading text is gone, then
        // returns the detail texts.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class).putExtra("id", id);
        RepairDetailActivity a = Robolectric.buildActivity(RepairDetailActivity.class, i).setup().get();
        StandIn.waitFor(() -> !StandIn.texts(a.content).contains("加载中…"));
        return StandIn.texts(a.content);
    }

    private static List<String> passes(VisitorActivity a) {
        List<String> l = StandIn.texts(a.content);
        // The texts after the 我的邀请 header are the pass rows.
        return l.subList(l.indexOf("我的邀请") + 1, l.size());
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void click(Activity a, String s) {
        StandIn.click(root(a), s);
    }

    private static void type(Activity a, String hint, String s) {
        // StandIn.find matches the hint, so typing works on fields that are still empty.
        StandIn.find(root(a), hint).setText(s);
    }

    private static void waitText(Activity a, String s) {
        StandIn.waitFor(() -> StandIn.find(root(a), s) != null);
    }

    private static void waitToast(String s) {
        // It compares with the latest toast only, so a repeated text cannot be told apart; the
        // toast counts elsewhere cover that case.
        StandIn.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void settle() {
        okhttp3.Dispatcher d = ApiClient.httpClient().dispatcher();
        // It counts calls on the dispatcher of ApiClient.httpClient(); zero means no request is
        // still in flight.
        StandIn.waitFor(() -> d.runningCallsCount() == 0);
    }

    private static JSONArray get(String path, String t) throws Exception {
        // Reads the data array straight from the API, without going through the screens.
        return StandIn.call("GET", path, t, null).getJSONArray("data");
    }
}

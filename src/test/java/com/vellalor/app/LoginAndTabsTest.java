package com.vellalor.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndTabsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void smsLoginStoresTokenAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_input), code = login.findViewById(R.id.code_input);
        Button send = login.findViewById(R.id.send_code), go = login.findViewById(R.id.login_btn);
        String p = StandIn.newPhone();
        phone.setText(p);
        send.performClick();
        // The request runs off the main thread, so the test polls for the toast instead of idling
        // once.
        StandIn.waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // Looper time is virtual here. After 55 of the 60 seconds the label is a single digit (60
        // − 55 = 5, hence "\ds"), and 10 more pass the full 60 so the button returns to its first
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("\\ds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        String sms = StandIn.smsCode(p);
        // The login button follows both fields: dropping the first character of either the code or
        // the phone disables it again.
        assertFalse(go.isEnabled());
        code.setText(sms.substring(1));
        assertFalse(go.isEnabled());
        code.setText(sms);
        assertTrue(go.isEnabled());
        phone.setText(p.substring(1));
        assertFalse(go.isEnabled());
        phone.setText(p);
        go.performClick();
        StandIn.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        String token = ApiClient.token(context);
        // Proves the stored token is a live session: the profile read with it carries the same
        // phone.
        assertEquals(p, StandIn.call("GET", "/api/v1/user/profile", token, null).getJSONObject("data").getString("phone"));

        // the stored token skips the login screen
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void badPhoneSendsNothingAndWrongCodeStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_input), code = login.findViewById(R.id.code_input);
        Button send = login.findViewById(R.id.send_code);
        // The dispatcher of the app's HTTP client counts in-flight requests. Waiting for zero
        // means the checks below see only requests made by this loop.
        Dispatcher calls = ApiClient.httpClient().dispatcher();
        StandIn.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // One number has eleven digits but a prefix the app rejects; the other is a digit short.
        for (String bad : new String[]{"12812345678", "1391234567"}) {
            phone.setText(bad);
            send.performClick();
            // a request sent is either still running or has already posted its toast
            assertEquals(bad, 0, calls.runningCallsCount() + calls.queuedCallsCount());
            // A condition that is already true still idles the main looper once, which shows any
            // toast that was posted.
            StandIn.waitFor(() -> true);
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertTrue(send.isEnabled());
        }
        // Exactly two toasts, both the local warning, so no answer was toasted either.
        assertEquals(2, ShadowToast.shownToastCount());

        String p = StandIn.newPhone();
        // The code is requested over HTTP rather than through the send button, so no countdown
        // starts.
        StandIn.call("POST", "/api/v1/auth/sms/send", null, new JSONObject().put("phone", p));
        String sms = StandIn.smsCode(p);
        phone.setText(p);
        // Changes only the first digit, keeping the length so the login button stays enabled. For
        // example, 123456 becomes 223456, and 523456 becomes 123456.
        code.setText(sms.charAt(0) == '1' ? "2" + sms.substring(1) : "1" + sms.substring(1));
        login.findViewById(R.id.login_btn).performClick();
        StandIn.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected code leaves the stored token empty.
        assertEquals("", ApiClient.token(context));
    }

    @Test
    public void mainWithoutTokenOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(main));
        // The screen finishes before adding any tab fragment.
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void bottomItemsShowTheirTabs() throws Exception {
        // This seed phone has a bound house, as the home tab test shows.
        MainActivity main = openMain("13800000001");
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        // All four tabs are added at once; switching only changes which one is hidden, which is
        // why shown checks isHidden.
        assertEquals(4, added.size());
        assertTrue(added.containsAll(main.tabs.values()));
        assertEquals(main.tabs.get(R.id.nav_home), shown(main));
        // Ends on the home item to check that returning to the first tab works too.
        for (int item : new int[]{R.id.nav_services, R.id.nav_posts, R.id.nav_mine, R.id.nav_home}) {
            main.findViewById(item).performClick();
            StandIn.waitFor(() -> true);
            assertEquals(main.tabs.get(item), shown(main));
            assertEquals(R.id.container, ((View) shown(main).getView().getParent()).getId());
        }
    }

    @Test
    public void homeTab() throws Exception {
        // A fresh phone has no house, yet its home tab still loads the four announcements.
        View unbound = tab(openMain(StandIn.newPhone()), R.id.nav_home);
        StandIn.waitFor(() -> ((ViewGroup) unbound.findViewById(R.id.announcement_container)).getChildCount() == 4);
        assertEquals("未绑定房屋", ((TextView) unbound.findViewById(R.id.tv_notice)).getText().toString());
        MainActivity main = openMain("13800000001");
        View home = tab(main, R.id.nav_home);
        TextView notice = home.findViewById(R.id.tv_notice);
        ViewGroup anns = home.findViewById(R.id.announcement_container);
        // The house line and the announcements fill in separately, so the test waits for both; the
        // dot marks a filled house line.
        StandIn.waitFor(() -> notice.getText().toString().contains("·") && anns.getChildCount() == 4);
        assertEquals("栖邻雅苑 · 3栋2单元501", notice.getText().toString());
        assertEquals(Arrays.asList("📌 关于冬季供暖开始的通知", "12月20日停水检修通知", "元旦社区联欢会报名开始", "电梯年度检测安排"),
                StandIn.texts(anns));
        // The second row opens the detail screen with the id 2 extra.
        anns.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AnnounceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        // Whatever its id says, this button is checked to carry the door-access label and to open
        // DoorActivity.
        assertEquals("门禁通行 ›", ((TextView) home.findViewById(R.id.btn_all_notices)).getText().toString());
        home.findViewById(R.id.btn_all_notices).performClick();
        assertEquals(DoorActivity.class.getName(), next(main));

        ViewPager2 banner = home.findViewById(R.id.banner);
        assertEquals(4, banner.getAdapter().getItemCount());
        // Each 3500 ms of looper time moves the banner one page, wrapping after four: for i = 0..8
        // the expected pages are 0,1,2,3,0,1,2,3,0.
        for (int i = 0; i <= 8; i++) {
            assertEquals(i % 4, banner.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        }

        // Each pair is a cell label and the activity it must open, in the order opens clicks them.
        Object[][] cells = {{"物业缴费", BillsActivity.class}, {"访客邀请", VisitorActivity.class},
                {"报事报修", RepairActivity.class}, {"快递代收", ExpressActivity.class}, {"小区公告", AnnounceActivity.class},
                {"邻里互助", PostListActivity.class}, {"我的房屋", HouseActivity.class}};
        opens(main, home.findViewById(R.id.menuList), cells);
        // On the home tab this cell toasts a phone number and starts nothing.
        StandIn.click(home, "联系管家");
        assertEquals("管家电话：0000-000000", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void servicesTab() throws Exception {
        MainActivity main = openMain("13800000001");
        View services = tab(main, R.id.nav_services);
        Object[][] cells = {{"报事报修", RepairActivity.class}, {"物业缴费", BillsActivity.class},
                {"访客邀请", VisitorActivity.class}, {"快递代收", ExpressActivity.class}, {"房屋管理", HouseActivity.class},
                {"门禁通行", DoorActivity.class}, {"小区公告", AnnounceActivity.class}};
        opens(main, services.findViewById(R.id.menuList), cells);
        // On the services tab the same label starts nothing and shows no toast at all.
        StandIn.click(services, "联系管家");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mineTabShowsProfileOpensRowsAndLogsOut() throws Exception {
        // A fresh phone shows the default nickname and the prompt to bind a house.
        MainActivity main = openMain(StandIn.newPhone());
        View mine = tab(main, R.id.nav_mine);
        // Whatever their ids suggest, the first view holds the nickname and the second the house
        // line.
        TextView nick = mine.findViewById(R.id.onboarding_visitor), house = mine.findViewById(R.id.settings_divider);
        StandIn.waitFor(() -> "栖邻业主".equals(nick.getText().toString()));
        StandIn.waitFor(() -> "未绑定房屋，点击绑定".equals(house.getText().toString()));

        main = openMain("13800000001");
        mine = tab(main, R.id.nav_mine);
        TextView nick2 = mine.findViewById(R.id.onboarding_visitor), house2 = mine.findViewById(R.id.settings_divider);
        StandIn.waitFor(() -> "王晓明".equals(nick2.getText().toString()) && "3栋2单元501".equals(house2.getText().toString()));
        Object[][] rows = {{"我的账单", BillsActivity.class}, {"访客邀请", VisitorActivity.class},
                {"我的工单", RepairActivity.class}, {"快递代收", ExpressActivity.class}, {"门禁通行", DoorActivity.class}};
        opens(main, mine.findViewById(R.id.onboarding_pain_list), rows);
        mine.findViewById(R.id.settings_row_house).performClick();
        assertEquals(HouseActivity.class.getName(), next(main));
        mine.findViewById(R.id.visitor_avatar).performClick();
        assertEquals("设置功能开发中", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.housekeep_tab_home).performClick();
        assertEquals("栖邻 v2.2 · 栖于斯 邻于里", ShadowToast.getTextOfLatestToast());

        // Logout first asks for confirmation; the token is still stored until the positive button
        // is pressed.
        mine.findViewById(R.id.settings_row_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(ApiClient.token(context).isEmpty());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> true);
        assertEquals("", ApiClient.token(context));
        assertEquals(LoginActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    /**
     * Logging in over HTTP before the build means MainActivity finds a token at startup and stays
     * open. The final idle lets its first requests and fragment work run.
     */
    private MainActivity openMain(String phone) throws Exception {
        StandIn.login(context, phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> true);
        return main;
    }

    /**
     * The idle after the click lets the fragment transaction commit before the tab's view is read.
     */
    private static View tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        StandIn.waitFor(() -> true);
        return ((Fragment) main.tabs.get(item)).getView();
    }

    /**
     * Fails if more than one fragment is visible; returns null if none is.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one tab shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Each call takes the next recorded intent, so calls must follow the order in which activities
     * were started.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Each cell's label is also the assertion message, so a failure names the cell that opened the
     * wrong screen.
     */
    private static void opens(Activity a, ViewGroup list, Object[][] cells) {
        for (Object[] cell : cells) {
            StandIn.click(list, (String) cell[0]);
            assertEquals((String) cell[0], ((Class<?>) cell[1]).getName(), next(a));
        }
    }

}

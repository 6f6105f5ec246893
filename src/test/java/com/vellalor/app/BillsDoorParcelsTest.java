/*
 * Drives the bills, door pass and parcel screens against StandIn, logged in with a fixed account
 * whose token also lets tests read the server's bill rows directly. The bill tests check the
 * rendered totals and groups, that paying one bill or all of them updates both the screen and the
 * server, and the fallbacks when data is missing. The door test follows the QR pass through
 * refresh, expiry, a failed refresh and teardown. The parcel test covers a filled list and an
 * empty one.
 */
package com.vellalor.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.BillsRenderer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BillsDoorParcelsTest {
    private Context context;
    private String token;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // The token is kept for serverBills, which queries the API directly to see what a payment
        // changed.
        token = StandIn.login(context, "13800000001");
    }

    private BillsActivity bills() {
        BillsActivity a = Robolectric.buildActivity(BillsActivity.class).setup().get();
        // The bill list view existing marks the screen as built.
        StandIn.waitFor(() -> a.findViewById(R.id.bill_list) != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONArray serverBills() throws Exception {
        return StandIn.call("GET", "/api/v1/bills", token, null).getJSONArray("data");
    }

    private static void click(android.app.Dialog d, int button) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(button) : ((android.app.AlertDialog) d).getButton(button)).performClick();
        StandIn.waitFor(() -> true);
    }

    @Test
    public void billsShowHouseTotalsAndGroups() {
        BillsActivity a = bills();
        assertEquals("栖邻雅苑 3栋2单元501", text(a, R.id.house_line));
        // 438.75 is the three unpaid amounts, 259.55 + 46.80 + 132.40; the overdue bill counts as
        // unpaid in both the total and the 3 of the counts.
        assertEquals("¥ 438.75", text(a, R.id.unpaid_total));
        assertEquals("3 笔待缴 · 2 笔已缴", text(a, R.id.bill_counts));
        assertEquals("2026-12 物业费  ¥259.55", text(a, R.id.first_bill));
        // Rows are grouped under period headers, newest first, and each bill shows as type, amount
        // and status.
        assertEquals(Arrays.asList("2026-12", "物业费", "¥ 259.55", "待缴费", "水费", "¥ 46.80", "待缴费",
                "2026-11", "电费", "¥ 132.40", "已逾期", "物业费", "¥ 259.55", "已缴清",
                "2026-10", "停车费", "¥ 300.00", "已缴清"), StandIn.texts(a.findViewById(R.id.bill_list)));
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void payOneBill() throws Exception {
        BillsActivity a = bills();
        ViewGroup list = a.findViewById(R.id.bill_list);
        // a paid bill's detail offers 知道了, which asks nothing
        list.getChildAt(list.getChildCount() - 1).performClick();
        android.app.AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知道了", detail.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(detail, DialogInterface.BUTTON_NEUTRAL);
        // The latest dialog is still the detail, so 知道了 opened no confirm.
        assertSame(detail, ShadowDialog.getLatestDialog());

        // Child 2 is the second bill under the first header, since the header itself is child 0.
        list.getChildAt(2).performClick();
        detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("缴费", detail.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(detail, DialogInterface.BUTTON_NEUTRAL);
        // The neutral 缴费 button opens a confirm, and its positive button sends the payment.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // 391.95 is 438.75 minus the 46.80 just paid.
        StandIn.waitFor(() -> text(a, R.id.unpaid_total).equals("¥ 391.95"));
        assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("水费", "¥ 46.80", "已缴清"),
                StandIn.texts(a.findViewById(R.id.bill_list)).subList(4, 7));
        assertEquals("paid", serverBills().getJSONObject(1).getString("status"));
        // Only the chosen bill changed on the server; the first row is still unpaid.
        assertEquals("unpaid", serverBills().getJSONObject(0).getString("status"));
    }

    @Test
    public void payAllPaysEveryUnpaidBill() throws Exception {
        BillsActivity a = bills();
        a.findViewById(R.id.prepay).performClick();
        // The prepay button only shows a toast.
        assertEquals("预缴充值即将上线", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.pay_all).performClick();
        assertTrue(StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("确认缴纳全部待缴账单 ¥438.75？（模拟支付）"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the confirmed pay-all, all five bills count as paid, the two that were already
        // paid included.
        StandIn.waitFor(() -> text(a, R.id.unpaid_total).equals("¥ 0.00"));
        assertEquals("0 笔待缴 · 5 笔已缴", text(a, R.id.bill_counts));
        JSONArray rows = serverBills();
        for (int i = 0; i < rows.length(); i++) {
            assertEquals("paid", rows.getJSONObject(i).getString("status"));
        }
    }

    @Test
    public void nothingUnpaidSendsNothingAndBillsWithoutPeriodAreGrouped() throws Exception {
        BillsActivity a = bills();
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("id", 1).put("type_label", "物业费").put("period", "2026-12").put("amount", 259.55).put("status", "unpaid"))
                .put(new JSONObject().put("id", 9).put("type_label", "杂费").put("amount", 5).put("status", "paid"))
                .put(new JSONObject().put("id", 3).put("type_label", "电费").put("period", "2026-12").put("amount", 3).put("status", "overdue"));
        // no houses and no totals: the fallbacks, while the list still holds unpaid bills
        new BillsRenderer(a, null, null, new JSONObject().put("data", list)).run();
        assertEquals("未绑定房屋", text(a, R.id.house_line));
        // The figures come from the totals argument, not from the list, so with no totals they
        // fall back to zero although the list holds unpaid bills.
        assertEquals("¥ 0.00", text(a, R.id.unpaid_total));
        assertEquals("0 笔待缴 · 0 笔已缴", text(a, R.id.bill_counts));
        ViewGroup rows = a.findViewById(R.id.bill_list);
        assertEquals(5, rows.getChildCount());
        assertEquals(Arrays.asList("2026-12", "物业费", "¥ 259.55", "待缴费", "电费", "¥ 3.00", "已逾期",
                "杂费", "¥ 5.00", "已缴清"), StandIn.texts(rows));
        // The bill without a period, second in the input, moves after the period group under a
        // header with empty text, and whole amounts get two decimals.
        assertEquals("", ((TextView) rows.getChildAt(3)).getText().toString());

        // Cleared, so a dialog left from an earlier step cannot pass for a confirm.
        ShadowDialog.reset();
        a.findViewById(R.id.pay_all).performClick();
        // pay_all goes by the zero total, not by the unpaid bill in the list.
        assertEquals("暂无待缴账单", ShadowToast.getTextOfLatestToast());
        // no confirm, so no payment can go out
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void doorPassShowsRefreshesAndExpires() {
        ActivityController<DoorActivity> c = Robolectric.buildActivity(DoorActivity.class).setup();
        DoorActivity a = c.get();
        StandIn.waitFor(() -> StandIn.qr(a.qrCodeView) != null);
        String first = StandIn.qr(a.qrCodeView);
        assertTrue(first, first.matches("QLDOOR:[0-9a-f]{12}"));
        // Each pass is QLDOOR: plus 12 lowercase hex digits, and its countdown starts at 30
        // seconds.
        assertEquals(30, a.countdownSeconds);

        a.findViewById(R.id.refresh).performClick();
        StandIn.waitFor(() -> !StandIn.qr(a.qrCodeView).equals(first));
        String second = StandIn.qr(a.qrCodeView);
        // the code runs out: a new one comes by itself
        a.countdownSeconds = 1;
        StandIn.waitFor(() -> !StandIn.qr(a.qrCodeView).equals(second));
        assertTrue(StandIn.qr(a.qrCodeView).startsWith("QLDOOR:"));

        // A stale token in the stored preferences makes the next refresh fail.
        context.getSharedPreferences("vellalor", 0).edit().putString("token", "stale").commit();
        String third = StandIn.qr(a.qrCodeView);
        a.findViewById(R.id.refresh).performClick();
        StandIn.waitFor(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh leaves the old code on screen.
        assertEquals(third, StandIn.qr(a.qrCodeView));

        c.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this proves
        // destroy cancelled refreshTimer.
        assertThrows(IllegalStateException.class, () -> a.refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void parcelsListOrEmptyMessage() throws Exception {
        ExpressActivity a = Robolectric.buildActivity(ExpressActivity.class).setup().get();
        // Three parcel cards; each shows an icon, carrier and number, arrival time and shelf (with
        // "-" when no shelf is known), and pickup status.
        StandIn.waitFor(() -> a.getContent().getChildCount() == 3);
        List<String> t = StandIn.texts(a.getContent());
        assertEquals(Arrays.asList("📦", "中通快递  ZT7730019283", "2026-12-16 09:05 到达 · 货架 -", "待取件",
                "📦", "顺丰速运  SF1402338761234", "2026-12-15 14:22 到达 · 货架 A-03-12", "待取件",
                "📦", "京东物流  JD0088123456789", "2026-12-10 11:40 到达 · 货架 B-01-04", "已取件"), t);

        // A fresh phone number gives an account with no parcels.
        StandIn.login(context, StandIn.newPhone());
        ExpressActivity empty = Robolectric.buildActivity(ExpressActivity.class).setup().get();
        StandIn.waitFor(() -> !StandIn.texts(empty.getContent()).contains("加载中…"));
        // The empty message replaces the loading text as one single text.
        assertEquals(Arrays.asList("暂无快递记录\n\n快递到达后物业会代收入架，凭取件信息到物业服务中心领取"),
                StandIn.texts(empty.getContent()));
    }
}

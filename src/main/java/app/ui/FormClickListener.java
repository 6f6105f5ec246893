/*
 * One click handler serves several screens: kind picks the action, and the three Object fields are
 * cast to whatever that action needs, so a mismatch throws ClassCastException. Announcement rows
 * open a detail screen, the login screen posts to the SMS send and login endpoints, and the
 * visitor screen cancels a visit, opens a date picker or submits a visitor. Requests go through
 * ApiClient with a callback object, and any exception thrown inside onClick is rethrown unchanged.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellalor.app.AnnounceDetailActivity;
import com.vellalor.app.LoginActivity;
import com.vellalor.app.VisitorActivity;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

import callback.ResultCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.text.StringFormatter;
import kotlin.text.StringsKt;

public final class FormClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;
    public final Object extra;
    public final Object holder;

    /**
     * Used for kind 3 only: target is the activity, extra the visitor JSON and holder the dialog
     * to dismiss.
     */
    public FormClickListener(VisitorActivity target, JSONObject extra, AlertDialog holder) {
        this.kind = 3;
        this.target = target;
        this.extra = extra;
        this.holder = holder;
    }

    /**
     * The parameter order puts holder before extra, unlike the fields; NoticeBinder passes the
     * fragment, the context, the item and kind 0.
     */
    public FormClickListener(Object target, Object holder, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (kind) {
                case 0: {
                    // Kind 0: holder is a Context, extra the announcement JSON and target a
                    // HomeFragment; a missing id becomes 0 through optInt.
                    Context context = (Context) holder;
                    Intent intent = new Intent(context, AnnounceDetailActivity.class).putExtra("id", ((JSONObject) extra).optInt("id"));
                    ((HomeFragment) target).startActivity(intent);
                    return;
                }
                case 1: {
                    int index = LoginActivity.DEFAULT_INDEX;
                    // Kind 1: target is the phone field, holder the LoginActivity and extra the
                    // send button handed on to ResponseHandler.
                    String phone = ((EditText) target).getText().toString();
                    // Accepts 11 digits, a 1 followed by 3 to 9: 13812345678 passes, while
                    // 12812345678 and 1381234567 fail.
                    Pattern compile = Pattern.compile("^1[3-9]\\d{9}$");
                    boolean matches = compile.matcher(phone).matches();
                    LoginActivity loginActivity = (LoginActivity) holder;
                    if (!matches) {
                        String message = "请输入正确的手机号";
                        loginActivity.getClass();
                        // Duration 0 is Toast.LENGTH_SHORT; an invalid number returns before any
                        // request is made.
                        Toast.makeText(loginActivity, message, 0).show();
                        return;
                    }
                    String baseUrl = ApiClient.baseUrl;
                    JSONObject body = new JSONObject().put("phone", phone);
                    Button btnSendSms = (Button) extra;
                    ApiClient.post(loginActivity, "/api/v1/auth/sms/send", body, new ResponseHandler(loginActivity, 2, btnSendSms));
                    return;
                }
                case 2: {
                    int index = LoginActivity.DEFAULT_INDEX;
                    // Kind 2: target is the phone field, holder the code field and extra the
                    // LoginActivity; no format check runs here.
                    JSONObject body = new JSONObject().put("phone", ((EditText) target).getText().toString()).put("code", ((EditText) holder).getText().toString());
                    String baseUrl2 = ApiClient.baseUrl;
                    LoginActivity loginActivity2 = (LoginActivity) extra;
                    ApiClient.post(loginActivity2, "/api/v1/auth/sms/login", body, new ResultCallback(9, loginActivity2));
                    return;
                }
                case 3: {
                    int index = VisitorActivity.DEFAULT_INDEX;
                    String baseUrl3 = ApiClient.baseUrl;
                    // Kind 3: the cancel path is built from the visitor id in extra, which optInt
                    // turns into 0 when it is absent.
                    String path = StringFormatter.concat("/api/v1/visitors/", ((JSONObject) extra).optInt("id"), "/cancel");
                    JSONObject jSONObject = new JSONObject();
                    // Both requests discard their result; the dialog is closed and onResume called
                    // straight after they are issued.
                    Function1 ignoreResult = result -> Unit.INSTANCE;
                    BaseListActivity baseListActivity = (VisitorActivity) target;
                    ApiClient.post(baseListActivity, path, jSONObject, ignoreResult);
                    ApiClient.get(baseListActivity, "/api/v1/visitors", ignoreResult);
                    ((AlertDialog) holder).dismiss();
                    baseListActivity.onResume();
                    return;
                }
                case 4: {
                    int index = VisitorActivity.DEFAULT_INDEX;
                    VisitorActivity visitorActivity = (VisitorActivity) target;
                    Button btnSelectDate = (Button) extra;
                    // Kind 4: target is the VisitorActivity, extra the date button given to the
                    // listener and holder the Calendar that seeds the dialog.
                    VisitorDateListener listener = new VisitorDateListener(visitorActivity, btnSelectDate);
                    Calendar calendar = (Calendar) holder;
                    // Calendar.MONTH is zero-based, as DatePickerDialog expects.
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    new DatePickerDialog(visitorActivity, listener, year, month, calendar.get(Calendar.DAY_OF_MONTH)).show();
                    return;
                }
                default: {
                    int index = VisitorActivity.DEFAULT_INDEX;
                    // Any other kind: target is the name field, extra the phone field and holder
                    // the VisitorActivity.
                    Editable text = ((EditText) target).getText();
                    VisitorActivity visitorActivity2 = (VisitorActivity) holder;
                    // The toast keeps the name prompt when isBlank returns true for the name, and
                    // switches to the house prompt when houseId is 0.
                    String message = "请填写访客姓名";
                    if (!StringsKt.isBlank(text)) {
                        if (visitorActivity2.houseId == 0) {
                            message = "请先绑定房屋";
                        } else {
                            String baseUrl4 = ApiClient.baseUrl;
                            // house_id and valid_date come from the activity's current houseId and
                            // visitDate; the phone field is sent without any check.
                            JSONObject body = new JSONObject().put("house_id", visitorActivity2.houseId).put("name", ((EditText) target).getText().toString()).put("phone", ((EditText) extra).getText().toString()).put("valid_date", visitorActivity2.visitDate);
                            ApiClient.post(visitorActivity2, "/api/v1/visitors", body, new VisitorCallback(visitorActivity2, 2));
                            return;
                        }
                    } else {
                        visitorActivity2.getClass();
                    }
                    Toast.makeText(visitorActivity2, message, 0).show();
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Catching Throwable covers the checked JSONException that JSONObject.put declares.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

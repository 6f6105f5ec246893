/*
 * Handles clicks with one class whose behavior is chosen by the integer `variant` given at
 * construction. `target` and `payload` hold the objects that variant needs, and onClick casts them
 * to concrete types, so a wrong type for a variant fails with ClassCastException at click time.
 * Variants 0, 1, 2 and 9 open a detail screen with the JSON item's "id" extra. Variants 3, 4, 5
 * and 10 open another activity from a fragment, and variants 6, 7 and 8 send POST requests through
 * ApiClient. Any other value builds and shows a visitor pass dialog, and checked exceptions such
 * as JSONException from JSONObject.put leave through rethrow.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import qrcode.QrCodeGenerator;

import com.vellalor.app.AnnounceActivity;
import com.vellalor.app.AnnounceDetailActivity;
import com.vellalor.app.DoorActivity;
import com.vellalor.app.PostDetailActivity;
import com.vellalor.app.PostListActivity;
import com.vellalor.app.PostNewActivity;
import com.vellalor.app.RepairActivity;
import com.vellalor.app.RepairDetailActivity;
import com.vellalor.app.VisitorActivity;

import org.json.JSONObject;

import app.text.StringFormatter;
import callback.ResultCallback;
import kotlin.Triple;
import kotlin.text.StringsKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 10 each have their own case, and every other
     * value falls to the visitor pass dialog.
     */
    public final int variant;
    /**
     * Second object the variant needs: a JSONObject item for 0, 1, 2, 9 and the default, a
     * fragment for 3 and 10, a Context for 4, a Class for 5, a TextView for 6, and the activity
     * for 7 and 8.
     */
    public final Object payload;
    /**
     * The object the click acts from: an activity or fragment for most variants, a Triple menu
     * item for 3 and 10, and the EditText holding typed text for 7 and 8.
     */
    public final Object target;

    /**
     * Parameter order is (target, variant, payload), which differs from the field order;
     * RepairListTask, for example, passes (activity, 9, item).
     */
    public ActionClickListener(Object target, int i, Object obj) {
        this.variant = i;
        this.target = target;
        this.payload = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        // The try covers the whole switch so that a JSONException thrown by put in cases 7 and 8
        // reaches rethrow instead of needing a throws clause.
        try {
            switch (this.variant) {
                case 0: {
                    int i = AnnounceActivity.DEFAULT_INDEX;
                    Context context = (AnnounceActivity) this.target;
                    // The activity is itself the Context that starts the intent; optInt gives 0
                    // when the item has no "id", so the detail screen then receives id 0.
                    context.startActivity(new Intent(context, AnnounceDetailActivity.class)
                            .putExtra("id", ((JSONObject) this.payload).optInt("id")));
                    return;
                }
                case 1: {
                    Fragment fragment = (PostsFragment) this.target;
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached when the click arrives.
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, PostDetailActivity.class)
                            .putExtra("id", ((JSONObject) this.payload).optInt("id")));
                    return;
                }
                case 2: {
                    int i = PostListActivity.DEFAULT_INDEX;
                    Context context = (PostListActivity) this.target;
                    context.startActivity(new Intent(context, PostDetailActivity.class)
                            .putExtra("id", ((JSONObject) this.payload).optInt("id")));
                    return;
                }
                case 3: {
                    Triple item = (Triple) this.target;
                    // Only the third element of the Triple, an activity Class or null, is read;
                    // the first two are not used here.
                    Object activityClass = item.getThird();
                    Fragment fragment = (HomeFragment) this.payload;
                    // A menu item without an activity class shows the phone toast instead of
                    // navigating. Case 10 does the same for ServiceFragment.
                    if (activityClass != null) {
                        Context context = fragment.requireContext();
                        Class cls = (Class) item.getThird();
                        fragment.startActivity(new Intent(context, cls));
                    } else {
                        Toast.makeText(fragment.requireContext(), "管家电话：0000-000000", 0).show();
                    }
                    return;
                }
                case 4: {
                    // The intent is built from the Context in payload but started through the
                    // fragment in target.
                    Context context = (Context) this.payload;
                    Intent intent = new Intent(context, DoorActivity.class);
                    ((HomeFragment) this.target).startActivity(intent);
                    return;
                }
                case 5: {
                    Fragment fragment = (MineFragment) this.target;
                    Context context = fragment.requireContext();
                    // The Class to open comes straight from payload, with no Triple wrapper and no
                    // null fallback as in cases 3 and 10.
                    Class cls = (Class) this.payload;
                    fragment.startActivity(new Intent(context, cls));
                    return;
                }
                case 6: {
                    int i = PostDetailActivity.DEFAULT_INDEX;
                    String url = ApiClient.baseUrl;
                    View view = (TextView) this.payload;
                    PostDetailActivity activity = (PostDetailActivity) this.target;
                    // The id in the path comes from activity.postId, as in case 7. An empty JSON
                    // object is sent as the body, and the view is handed to ResponseHandler
                    // variant 5.
                    String path = StringFormatter.concat("/api/v1/community/posts/", activity.postId, "/like");
                    JSONObject object = new JSONObject();
                    ApiClient.post(activity, path, object, new ResponseHandler(activity, 5, view));
                    return;
                }
                case 7: {
                    int i = PostDetailActivity.DEFAULT_INDEX;
                    EditText input = (EditText) this.target;
                    String content = StringsKt.trim(input.getText().toString()).toString();
                    // Trimming comes before the length check, so text of only spaces sends nothing
                    // and gives no feedback, unlike case 8, which shows a toast.
                    if (content.length() != 0) {
                        String url = ApiClient.baseUrl;
                        PostDetailActivity activity = (PostDetailActivity) this.payload;
                        // The path takes its id from activity.postId, and the input field goes to
                        // ResponseHandler variant 4.
                        ApiClient.post(activity, StringFormatter.concat("/api/v1/community/posts/", activity.postId, "/comments"),
                                new JSONObject().put("content", content), new ResponseHandler(activity, 4, input));
                    }
                    return;
                }
                case 8: {
                    int i = PostNewActivity.DEFAULT_INDEX;
                    String content = StringsKt.trim(((EditText) this.target).getText().toString()).toString();
                    int length = content.length();
                    PostNewActivity activity = (PostNewActivity) this.payload;
                    // Same trim rule as case 7: blank input shows a short toast (length 0 is
                    // LENGTH_SHORT) instead of sending a request.
                    if (length == 0) {
                        Toast.makeText(activity, "内容不能为空", 0).show();
                    } else {
                        String url = ApiClient.baseUrl;
                        // Goes to ResultCallback selector 11 together with the activity.
                        ApiClient.post(activity, "/api/v1/community/posts", new JSONObject().put("content", content),
                                new ResultCallback(11, activity));
                    }
                    return;
                }
                case 9: {
                    int i = RepairActivity.DEFAULT_INDEX;
                    Context context = (RepairActivity) this.target;
                    // RepairListTask attaches this variant to every repair card, so a tap opens
                    // RepairDetailActivity with that card's id.
                    context.startActivity(new Intent(context, RepairDetailActivity.class)
                            .putExtra("id", ((JSONObject) this.payload).optInt("id")));
                    return;
                }
                case 10: {
                    Triple item = (Triple) this.target;
                    Object activityClass = item.getThird();
                    Fragment fragment = (ServiceFragment) this.payload;
                    if (activityClass != null) {
                        Context context = fragment.requireContext();
                        Class cls = (Class) item.getThird();
                        fragment.startActivity(new Intent(context, cls));
                    } else {
                        Toast.makeText(fragment.requireContext(), "管家电话：0000-000000", 0).show();
                    }
                    return;
                }
                default: {
                    // Shows the visitor's pass with its QR code and a revoke button
                    int i = VisitorActivity.DEFAULT_INDEX;
                    VisitorActivity activity = (VisitorActivity) this.target;
                    // The dialog is created before its content so that the same instance can be
                    // given to the revoke button's listener further down.
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    LinearLayout layout = new LinearLayout(activity);
                    // Orientation 1 is vertical and gravity 1 centers the children horizontally;
                    // padding values are raw pixels.
                    layout.setOrientation(1);
                    layout.setGravity(1);
                    layout.setPadding(48, 56, 48, 56);
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(-1);
                    // Color -1 is opaque white, drawn with 24 px rounded corners behind the whole
                    // pass.
                    background.setCornerRadius(24.0f);
                    layout.setBackground(background);
                    TextView title = new TextView(activity);
                    JSONObject visitor = (JSONObject) this.payload;
                    // optString returns "" for a missing name, so the title then shows only the
                    // fixed suffix.
                    title.setText(visitor.optString("name") + " 的通行证");
                    title.setTextSize(17.0f);
                    title.setTextColor(-13421773);
                    title.setTypeface(title.getTypeface(), 1);
                    title.setGravity(17);
                    layout.addView(title);
                    TextView validity = new TextView(activity);
                    validity.setText(visitor.optString("valid_date") + " 当天有效");
                    validity.setTextSize(12.0f);
                    validity.setTextColor(-6710887);
                    validity.setGravity(17);
                    validity.setPadding(0, 8, 0, 24);
                    layout.addView(validity);
                    ImageView qrView = new ImageView(activity);
                    // The QR content is the literal prefix followed by pass_token, drawn at
                    // defaultSize; the same size is read again below so the ImageView's box
                    // matches the bitmap.
                    qrView.setImageBitmap(QrCodeGenerator.createBitmap("QLVISIT:" + visitor.optString("pass_token"),
                            QrCodeGenerator.defaultSize(activity)));
                    int width = QrCodeGenerator.defaultSize(activity);
                    int height = QrCodeGenerator.defaultSize(activity);
                    qrView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    layout.addView(qrView);
                    TextView token = new TextView(activity);
                    // The token is also shown as plain spaced text under the code, so it can still
                    // be read without scanning.
                    token.setText(visitor.optString("pass_token"));
                    token.setTextSize(14.0f);
                    token.setLetterSpacing(0.1f);
                    token.setTextColor(-15765930);
                    token.setGravity(17);
                    token.setPadding(0, 20, 0, 0);
                    layout.addView(token);
                    Button button = new Button(activity);
                    button.setText("撤销通行证");
                    button.setBackgroundTintList(ColorStateList.valueOf(-4179669));
                    button.setTextColor(-1);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the button spans the
                    // dialog's width, 40 px below the token.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.topMargin = 40;
                    button.setLayoutParams(params);
                    // FormClickListener receives the activity, the visitor JSON and the dialog
                    // itself; this button is the dialog's only action.
                    button.setOnClickListener(new FormClickListener(activity, visitor, dialog));
                    layout.addView(button);
                    // The layout is attached before show, so the dialog opens with the full pass
                    // already built.
                    dialog.setView(layout);
                    dialog.show();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword here only satisfies the compiler's
            // flow analysis.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so it never fails, and the original
        // throwable, checked or not, propagates unchanged.
        throw (T) thrown;
    }
}

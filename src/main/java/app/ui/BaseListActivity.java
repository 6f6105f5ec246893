/*
 * Base screen for list pages: onCreate() inflates the shared list layout, keeps its content
 * container and sets the title from getTitleText(). Every onResume() then empties that container,
 * shows a single loading line and calls loadData(), so subclasses refill content each time the
 * screen returns. The helpers give subclasses a toast, a centred text row and a two-button confirm
 * dialog.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.NavClickListener;

import com.vellalor.app.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseListActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    public LinearLayout content;
    public abstract void loadData();
    public abstract String getTitleText();

    /**
     * The positive button runs onConfirm through ConfirmClickListener kind 0; the negative button
     * has no listener, so it only dismisses the dialog.
     */
    public final void showConfirmDialog(String msg, Function0 onConfirm) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        ConfirmClickListener listener = new ConfirmClickListener(0, onConfirm);
        builder.setPositiveButton("\u786e\u8ba4", listener);
        builder.setNegativeButton("\u53d6\u6d88", null);
        builder.create().show();
    }

    /**
     * Throws instead of returning null when called before onCreate() has assigned content.
     */
    public final LinearLayout getContent() {
        LinearLayout linearLayout = this.content;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("content");
        throw null;
    }

    public final void showToast(String str) {
        Toast.makeText(this, str, 0).show();
    }

    public final TextView createTextView(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setPadding(40, 40, 40, 40);
        textView.setTextSize(14.0f);
        textView.setTextColor(-7303024);
        textView.setGravity(17);
        return textView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        View viewById = findViewById(R.id.content);
        // Throws here if the layout has no content view, so later getContent() calls can rely on
        // the field being set.
        Intrinsics.checkNotNullParameter(viewById, "<set-?>");
        this.content = (LinearLayout) viewById;
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
        ((TextView) findViewById(R.id.back)).setOnClickListener(new NavClickListener(4, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        getContent().removeAllViews();
        getContent().addView(createTextView("加载中…"));
        loadData();
    }
}

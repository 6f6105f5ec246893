package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.NavClickListener;

/**
 * Base for list screens. onCreate binds the shared layout and title. Every onResume clears the
 * content area, shows a placeholder text and calls loadData() again.
 */
public abstract class BaseListActivity extends e.h_2 {
    public LinearLayout content;
    public abstract void loadData();
    public abstract String getTitleText();

    /**
     * Only the positive button gets a listener, which runs onConfirm through ConfirmClickListener
     * kind 0; the negative button is given a null listener.
     */
    public final void showConfirmDialog(String msg, w1.a_2 onConfirm) {
        x1.c_2.e(msg, "msg");
        F.i_2 builder = new F.i_2(this);
        e.b params = (e.b) builder.b;
        params.f = msg;
        ConfirmClickListener listener = new ConfirmClickListener(0, onConfirm);
        params.g = "\u786e\u8ba4";
        params.h = listener;
        params.i = "\u53d6\u6d88";
        params.j = null;
        builder.a().show();
    }

    /**
     * Never returns null: it throws when called before onCreate has set content.
     */
    public final LinearLayout getContent() {
        LinearLayout linearLayout = this.content;
        if (linearLayout != null) {
            return linearLayout;
        }
        x1.c_2.h("content");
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
        setContentView(2131427358);
        View viewById = findViewById(2131230856);
        x1.c_2.e(viewById, "<set-?>");
        this.content = (LinearLayout) viewById;
        ((TextView) findViewById(2131231098)).setText(getTitleText());
        ((TextView) findViewById(2131230812)).setOnClickListener(new NavClickListener(4, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing first keeps each resume from stacking another copy of the list under the old
        // one.
        getContent().removeAllViews();
        getContent().addView(createTextView("加载中…"));
        loadData();
    }
}

package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vellalor.app.LoginActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler switched on kind: 0 runs the Function0 callback held in target; any other
 * kind treats target as a MineFragment and logs the user out.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ((Function0) this.target).invoke();
                return;
            default:
                String baseUrl = ApiClient.baseUrl;
                MineFragment mineFragment = (MineFragment) this.target;
                SharedPreferences sharedPreferences = mineFragment.requireContext().getSharedPreferences("vellalor", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                // The token is dropped before LoginActivity starts, so the login screen finds no
                // saved token; apply() writes it asynchronously.
                sharedPreferences.edit().remove("token").apply();
                mineFragment.startActivity(new Intent(mineFragment.getContext(), LoginActivity.class));
                // Finishing the host keeps the logged-out screen off the back stack; nothing is
                // finished when getActivity() returns null.
                Activity activity = mineFragment.getActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}

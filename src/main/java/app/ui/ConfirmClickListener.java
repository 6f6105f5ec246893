package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vellalor.app.LoginActivity;

/**
 * Dialog button handler switched on kind: 0 runs the w1.a_2 callback held in target; any other
 * kind treats target as a HomeFragment and logs the user out.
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
                ((w1.a_2) this.target).a();
                return;
            default:
                String baseUrl = ApiClient.baseUrl;
                HomeFragment homeFragment = (HomeFragment) this.target;
                SharedPreferences sharedPreferences = homeFragment.G().getSharedPreferences("vellalor", 0);
                x1.c_2.d(sharedPreferences, "getSharedPreferences(...)");
                // The token is dropped before LoginActivity starts, so the login screen finds no
                // saved token; apply() writes it asynchronously.
                sharedPreferences.edit().remove("token").apply();
                homeFragment.L(new Intent(homeFragment.i(), LoginActivity.class));
                // Finishing the host keeps the logged-out screen off the back stack; nothing is
                // finished when g() returns null.
                Activity activity = homeFragment.g();
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}

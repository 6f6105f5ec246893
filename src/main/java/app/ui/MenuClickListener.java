package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vellalor.app.HouseActivity;

import F.i_2;

/**
 * The modes match the rows in HomeFragment: 0 opens the house screen, 1 and 2 show toasts, and
 * anything else asks before logging out.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeFragment fragment;

    public MenuClickListener(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        HomeFragment homeFragment = this.fragment;
        switch (i) {
            case 0:
                androidx.fragment.app.r_2 hostFragment = homeFragment;
                Context context = hostFragment.i();
                Intent intent = new Intent(context, (Class<?>) HouseActivity.class);
                hostFragment.L(intent);
                break;
            case 1:
                Toast.makeText(homeFragment.i(), "设置功能开发中", 0).show();
                break;
            case 2:
                Toast.makeText(homeFragment.i(), "栖邻 v2.2 · 栖于斯 邻于里", 0).show();
                break;
            default:
                androidx.fragment.app.r_2 logoutFragment = homeFragment;
                Context requiredContext = logoutFragment.G();
                i_2 builder = new i_2(requiredContext);
                ((e.b) builder.b).f = "确认退出登录？";
                // Only the confirm button gets a listener. The cancel button is given null, so it
                // does nothing beyond closing the dialog.
                ConfirmClickListener confirmClickListener = new ConfirmClickListener(1, logoutFragment);
                ((e.b) builder.b).g = "退出";
                ((e.b) builder.b).h = confirmClickListener;
                ((e.b) builder.b).i = "取消";
                ((e.b) builder.b).j = null;
                builder.a().show();
                break;
        }
    }
}

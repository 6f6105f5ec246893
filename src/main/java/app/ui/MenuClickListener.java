/*
 * Routes clicks on the mine tab's fixed rows by mode. Only the last case builds a dialog, whose
 * positive button hands the fragment to ConfirmClickListener mode 1.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vellalor.app.HouseActivity;

/**
 * The modes match the rows in MineFragment: 0 opens the house screen, 1 and 2 show toasts, and
 * anything else asks before logging out.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final MineFragment fragment;

    public MenuClickListener(MineFragment mineFragment, int mode) {
        this.mode = mode;
        this.fragment = mineFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        MineFragment mineFragment = this.fragment;
        switch (i) {
            // getContext can return null if the fragment is detached. startActivity on a detached
            // fragment throws IllegalStateException.
            case 0:
                Fragment hostFragment = mineFragment;
                Context context = hostFragment.getContext();
                Intent intent = new Intent(context, (Class<?>) HouseActivity.class);
                hostFragment.startActivity(intent);
                break;
            case 1:
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(mineFragment.getContext(), "设置功能开发中", 0).show();
                break;
            case 2:
                Toast.makeText(mineFragment.getContext(), "栖邻 v2.2 · 栖于斯 邻于里", 0).show();
                break;
            default:
                Fragment logoutFragment = mineFragment;
                // requireContext throws IllegalStateException when the fragment is detached, where
                // the other cases use the nullable getContext.
                Context requiredContext = logoutFragment.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(requiredContext);
                builder.setMessage("确认退出登录？");
                ConfirmClickListener confirmClickListener = new ConfirmClickListener(1, logoutFragment);
                builder.setPositiveButton("退出", confirmClickListener);
                // A null listener means the cancel button only closes the dialog.
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
        }
    }
}

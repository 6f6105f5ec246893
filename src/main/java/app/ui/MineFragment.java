/*
 * Inflates the tab layout and wires four fixed rows to MenuClickListener modes 0 to 3. It then
 * appends one row per shortcut, each opening its paired activity through ActionClickListener mode
 * 5, with dividers between rows. It starts two GET requests whose replies ProfileCallback applies
 * to the same root view, mode 0 for the profile and mode 1 for the houses.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellalor.app.BillsActivity;
import com.vellalor.app.DoorActivity;
import com.vellalor.app.ExpressActivity;
import com.vellalor.app.R;
import com.vellalor.app.RepairActivity;
import com.vellalor.app.VisitorActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * The mine tab. It builds its menu rows, then asks for the profile and the bound houses.
 */
public final class MineFragment extends Fragment {
    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "i");
        final View root = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        root.findViewById(R.id.settings_row_house).setOnClickListener(new MenuClickListener(this, 0));
        root.findViewById(R.id.visitor_avatar).setOnClickListener(new MenuClickListener(this, 1));
        root.findViewById(R.id.housekeep_tab_home).setOnClickListener(new MenuClickListener(this, 2));
        root.findViewById(R.id.settings_row_logout).setOnClickListener(new MenuClickListener(this, 3));
        // Five title and activity-class pairs. Their order sets the order of the rows on screen.
        List items = CollectionsKt.listOf(new Pair[]{new Pair("我的账单", BillsActivity.class), new Pair("访客邀请", VisitorActivity.class), new Pair("我的工单", RepairActivity.class), new Pair("快递代收", ExpressActivity.class), new Pair("门禁通行", DoorActivity.class)});
        final LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.onboarding_pain_list);
        Iterator it = items.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            // This guard fails only if the index wraps past Integer.MAX_VALUE, which five items
            // never reach.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Pair pair = (Pair) next;
            String title = (String) pair.getFirst();
            Class activityClass = (Class) pair.getSecond();
            LayoutInflater itemInflater = getLayoutInflater();
            int itemLayout = R.layout.setting_item;
            // attachToRoot is false, so the parent only supplies layout params and the row is
            // added explicitly below.
            View itemView = itemInflater.inflate(itemLayout, linearLayout, false);
            ((TextView) itemView.findViewById(R.id.settings_logout_btn)).setText(title);
            itemView.setOnClickListener(new ActionClickListener(this, 5, activityClass));
            linearLayout.addView(itemView);
            // A divider follows every row but the last, so five rows get four dividers.
            if (index < items.size() - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(-1381654);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
                // The divider is 1 px tall and full width, with a 20 dp start margin rounded to
                // pixels. At density 3: 60 + 0.5 = 60.5, which truncates to 60 px.
                layoutParams.setMarginStart((int) (20 * (requireContext().getResources().getDisplayMetrics().density) + 0.5f));
                divider.setLayoutParams(layoutParams);
                linearLayout.addView(divider);
            }
            index = nextIndex;
        }
        Context context = getContext();
        // A null context, meaning the fragment is detached, skips both requests, so the profile
        // and house texts keep their layout defaults.
        if (context != null) {
            String baseUrl = ApiClient.baseUrl;
            // Each callback writes a different TextView in root, so the two replies can arrive in
            // either order.
            ApiClient.get(context, "/api/v1/user/profile", new ProfileCallback(this, root, 0));
            ApiClient.get(context, "/api/v1/user/houses", new ProfileCallback(this, root, 1));
        }
        return root;
    }
}

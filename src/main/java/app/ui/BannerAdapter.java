package app.ui;

import android.view.View;
import android.view.ViewGroup;

import b0.Y_2;

import com.vellalor.app.R;

public final class BannerAdapter extends b0.y_2 {
    public final HomeFragment2 host;
    public final int[] resIds;

    public BannerAdapter(HomeFragment2 host, int[] resIds) {
        super();
        this.host = host;
        this.resIds = resIds;
    }

    @Override
    public final int a() {
        return resIds.length;
    }

    /**
     * Position indexes resIds directly, so it must stay below resIds.length, which a() returns.
     */
    @Override
    public final void c(Y_2 holder, int position) {
        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        int resId = resIds[position];
        viewHolder.image.setImageResource(resId);
        // Clipping makes the image follow the view's outline instead of drawing past it.
        viewHolder.image.setClipToOutline(true);
    }

    @Override
    public final Y_2 d(ViewGroup parent) {
        // attachToRoot is false because the returned view is added to the parent later, not here.
        View inflate = host.j().inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(inflate);
    }
}

/*
 * A RecyclerView adapter that shows one banner image per drawable resource id in resIds, inflating
 * its rows with the host fragment's layout inflater.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.app.R;

public final class BannerAdapter extends RecyclerView.Adapter {
    public final HomeFragment host;
    public final int[] resIds;

    public BannerAdapter(HomeFragment host, int[] resIds) {
        super();
        this.host = host;
        this.resIds = resIds;
    }

    @Override
    public final int getItemCount() {
        return resIds.length;
    }

    /**
     * Position indexes resIds directly, so it must stay below resIds.length, which getItemCount() returns.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        int resId = resIds[position];
        viewHolder.image.setImageResource(resId);
        // Clips the drawing to the view's outline shape, such as a rounded background, so the
        // image does not spill past it.
        viewHolder.image.setClipToOutline(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View inflate = host.getLayoutInflater().inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(inflate);
    }
}

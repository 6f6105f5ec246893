/*
 * Holds the banner row's ImageView, looked up once at creation so each bind can reuse it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.app.R;

public final class BannerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;

    public BannerViewHolder(View view) {
        super(view);
        View imageView = view.findViewById(R.id.iv_banner);
        this.image = (ImageView) imageView;
    }
}

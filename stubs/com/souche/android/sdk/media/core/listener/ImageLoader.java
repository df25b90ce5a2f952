// Stand-in for the media picker image loader: loads a URL into a view.
package com.souche.android.sdk.media.core.listener;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String url, int defaultResId, String token);
}

// Stand-in for the media picker: keeps the image loader and media uploader.
package com.souche.android.sdk.media;

import com.souche.android.sdk.media.core.listener.ImageLoader;
import com.souche.android.sdk.media.core.listener.MediaUploader;

public class SCPicker {
    private static final SCPicker INSTANCE = new SCPicker();
    private ImageLoader imageLoader;
    private MediaUploader mediaUploader;

    public static SCPicker with() {
        return INSTANCE;
    }

    public SCPicker imageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public SCPicker mediaUploader(MediaUploader uploader) {
        mediaUploader = uploader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public MediaUploader getMediaUploader() {
        return mediaUploader;
    }
}

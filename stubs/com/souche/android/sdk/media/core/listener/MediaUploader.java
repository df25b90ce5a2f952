// Stand-in for the media picker uploader: gives the upload host.
package com.souche.android.sdk.media.core.listener;

public interface MediaUploader {
    String getHost();
}

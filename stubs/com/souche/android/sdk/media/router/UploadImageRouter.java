// Stand-in for the media upload router: posts a local file and returns the uploaded URL text.
package com.souche.android.sdk.media.router;

import com.souche.android.sdk.media.widget.audio.TextTransformer;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadImageRouter {

    public static String uploadSync(String host, String localPath) {
        File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(host).post(body).build();
        try (Response response = TextTransformer.okHttpClientInstance().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            String text = responseBody.string().trim();
            return text.isEmpty() ? null : text;
        } catch (IOException e) {
            return null;
        }
    }
}

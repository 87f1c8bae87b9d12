/* Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK 6.x): the image to share, a file or a URL. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    /**
     * Both constructors ignore their arguments; Umeng's UMImage keeps the image.
     */
    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
    }
}

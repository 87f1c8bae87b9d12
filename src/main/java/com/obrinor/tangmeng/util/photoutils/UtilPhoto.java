/*
 * Shrinks a picture file and writes it as a JPEG to a given path in two decoding passes: a
 * bounds-only read picks a power-of-two sample size, then a real decode loads the reduced bitmap,
 * which is compressed and then recycled.
 */
package com.obrinor.tangmeng.util.photoutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilPhoto {
    /**
     * Upper limit for the longer side once sampling is applied.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 将srcPath的图片缩小后以jpeg压缩存到destPath, 返回新文件(失败时为null)
     */
    public static File getSmallFileByFile(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the longer side divided by it is at most 1280, e.g. 4000 px
        // tries 4000, 2000 and 1000 and ends with sample 4. If the bounds read failed, both sizes
        // are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        File dest = new File(destPath);
        // JPEG quality 80; finally recycles the bitmap on both the success path and the
        // IOException path, and any write failure returns null.
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
        return dest;
    }
}

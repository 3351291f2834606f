/*
 * Re-encodes an image file as a JPEG at quality 80. It is downsampled by a power of two so that
 * its longer side is about MAX_SIZE or less, which keeps both memory use and output size bounded.
 */
package com.fendenex.liuliucheguan.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CGBitmapUtils {

    private static final int MAX_SIZE = 1280;

    /**
     * 按比例缩小读取图片，压缩为 JPEG 写入 dest；图片无法读取时抛出 FileNotFoundException
     */
    public static File getComFileFromImagePath(String src, String dest) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sampleSize = 1;
        // Doubles the sample size until it fits: for 4000×3000 it tries 4000, then 2000, then
        // 1000, which is at most 1280, so sampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        // Must be reset here, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new FileNotFoundException(src);
        }
        FileOutputStream out = new FileOutputStream(dest);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return new File(dest);
    }
}

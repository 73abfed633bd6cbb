/*
 * Saves a bitmap as a full-quality PNG named fileName plus .png inside dir, then broadcasts a
 * media scan for that file whether or not the write worked. When isAuto is false the handler gets
 * message 1011 after a successful compress, and 1012 after a failed compress or any exception.
 * Automatic saves send no message.
 */
package com.evvelor.ncio2.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.evvelor.ncio2.utils.MsgUtils;

import java.io.File;
import java.io.FileOutputStream;

/*
 * Bitmap Util
 */
public class BitmapUtils {

    @SuppressLint("SdCardPath")
    public static void saveBitmap(Context context, Handler handler, File dir, Bitmap bitmap, String fileName, boolean isAuto) {

        // mkdir creates only the last path level, so the parent of dir must already exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, fileName + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {

                if (!isAuto) {
                    MsgUtils.sendMsg(handler, 1011);
                }

                fos.flush();
                fos.close();
                // The bitmap is recycled only after a successful write, so in that case the caller
                // must not use it again.
                bitmap.recycle();
            } else if (!isAuto) {
                MsgUtils.sendMsg(handler, 1012);
            }
        } catch (Exception e) {
            if (!isAuto) {
                MsgUtils.sendMsg(handler, 1012);
            }
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }

}

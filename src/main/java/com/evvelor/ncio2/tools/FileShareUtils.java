/*
 * Shares a screenshot of the current activity. It captures the window below the status bar, saves
 * it as Report.png in an ncio2 folder under the app's internal files directory, and sends it with
 * an image share intent. On Android 7.0 and later the file goes out as a FileProvider content URI
 * through a chooser; on older versions it goes out as a plain file URI. Each call overwrites the
 * same Report.png.
 */
package com.evvelor.ncio2.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class FileShareUtils {

    private static final String FILE_NAME = "Report.png";

    private static final String TAG = "FileShareUtils";

    public static void sharePicFile(Activity context) {
        File dir = getFileUrl(context);//获取路径
        // The screenshot must be written before the URI is built and the intent started, since the
        // receiving app reads the file through that URI.
        saveBitmap(context, dir, viewToBitmap(context));
        File file = new File(dir + "/" + FILE_NAME);
        Uri uri = getUriForFile(context, file);
        startIntent(context, uri);
        Log.e(TAG, "sharePicFile: " + file.toString());
    }

    private static Uri getUriForFile(Context context, File imagePath) {
        // FileProvider only accepts an authority that matches a provider declared by the app, and
        // a file inside that provider's configured paths. Here the authority is the package name
        // followed by .fileProvider.
        String authority = context.getPackageName() + ".fileProvider";

        // 注意 android  7.0  需要使用 FileProvider，来获取 uri
        Uri uri = FileProvider.getUriForFile(context, authority, imagePath);
        Log.e(TAG, "onSuccess: 文件路径：" + authority);
        Log.e(TAG, "onSuccess: 文件路径：" + uri.toString());
        Log.e(TAG, "onSuccess: 文件路径：" + imagePath.toString());
        return uri;
    }


    @SuppressLint("SdCardPath")
    private static void saveBitmap(Context context, File dir, Bitmap bitmap) {
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, FILE_NAME);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
                // A successful write recycles the bitmap. The media scan broadcast below is sent
                // whatever the outcome.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveBitmap: " + e.getMessage());
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }


    /**
     * 获取view的图片
     *
     * @param context
     * @return
     */
    private static Bitmap viewToBitmap(Activity context) {
        View view = context.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap snapshot = view.getDrawingCache();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame); //应用的顶部
        int statusBarHeight = frame.top;
        WindowManager wm = context.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        Log.e(TAG, "stateHeight size：" + statusBarHeight);
        Log.e(TAG, "width size：" + width);
        Log.e(TAG, "height size：" + height);
        // Crops away the status bar. For example, with a 1080 by 1920 display and a frame top of
        // 63, the result starts at y 63 and is 1080 by 1857.
        return Bitmap.createBitmap(snapshot, 0, statusBarHeight, width, height - statusBarHeight);
    }

    private static File getFileUrl(Context context) {
        File systemPath = context.getFilesDir();
        File dir = new File(systemPath, "ncio2/");
        if (!dir.exists()) {
            // mkdir makes only the ncio2 level; the files directory above it is created by
            // getFilesDir.
            dir.mkdir();
        }
        return dir;
    }

    private static void startIntent(Context context, Uri uri) {
        Log.e(TAG, "startIntent: " + uri.toString());
        Log.e(TAG, "startIntent: " + FILE_NAME);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI without storage access of its
        // own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, FILE_NAME);
        shareIntent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.startActivity(Intent.createChooser(shareIntent, "分享标题"));
        } else {
            // Before Android 7.0 the content URI extra is replaced with a file URI to the same
            // Report.png, and the intent starts directly without a chooser.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileUrl(context), FILE_NAME)));
            context.startActivity(shareIntent);
        }
    }
}

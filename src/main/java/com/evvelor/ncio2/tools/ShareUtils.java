package com.evvelor.ncio2.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;

import java.io.File;

/**
 * Shares a report bitmap through an ACTION_SEND chooser and reports save results as toasts.
 */
public class ShareUtils {


    private static Context mContext = null;

    public static void shareToNet(Context context, Bitmap bitmap){
        if (context==null||bitmap==null){
            return;
        }
        // Kept in a static field so the static handler can show toasts. Each call replaces the
        // previous context; the application's is kept, so no screen is held.
        mContext=context.getApplicationContext();

        // Saved on this thread, so the file is whole before the intent below names it. The file
        // named there, Report.png in Constant.dir, must match what this save writes.
        new SaveBitmapThread(context,bitmap, Constant.dir,"Report",true).run();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Health Data Measured by Check O2 ");
        // Needed because the caller's context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,"com.evvelor.ncio2.fileProvider", new File(Constant.dir, "Report.png")));
        context.startActivity(intent);
    }

    public static class SaveBitmapThread extends Thread {
        Context context ;
        Bitmap bitmap ;
        File dir ;
        String fileName ;
        boolean tempFile ;
        public SaveBitmapThread(Context context, Bitmap bitmap, File dir, String fileName, boolean tempFile){
            this.context=context ;
            this.bitmap=bitmap ;
            this.dir=dir ;
            this.fileName=fileName ;
            this.tempFile=tempFile ;
        }
        @Override
        public void run() {
            super.run();
            BitmapUtils.saveBitmap(context,handler,dir,bitmap,fileName,tempFile);
        }
    }

    /**
     * Codes 1011 and 1012 must match those sent by BitmapUtils.saveBitmap. Other codes are
     * ignored, and no toast is shown while mContext is null.
     */
    private static Handler handler =new Handler( ){
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case 1011://保存成功
                    if (mContext!=null){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.save_successfully),Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1012://保存失败
                    if (mContext!=null){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.save_failed),Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

package com.evvelor.ncio2.internet;

import android.os.Handler;
import android.os.Message;

import com.evvelor.ncio2.utils.SuperLogUtils;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Reports one of two patch downloads to the handler: message 1004 with the patch type in arg1 and
 * the download's half of the progress, 0 to 50, in arg2, so that both together reach 100.
 */
public class DownloadCallback implements Callback.ProgressCallback<File> {

    private final Handler mHandler;
    private final int mType;

    public DownloadCallback(Handler handler, int type) {
        mHandler = handler;
        mType = type;
    }

    private void send(int progress) {
        Message msg = mHandler.obtainMessage(1004, mType, progress);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        send(0);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (total > 0 && current < total) {
            send((int) (current * 50 / total));
        }
    }

    @Override
    public void onSuccess(File result) {
        send(50);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        SuperLogUtils.d("download failed: " + ex.getMessage());
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}

package com.evvelor.ncio2.internet;

import android.os.Handler;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadUtils {

    // One executor for every download, so that no pool is left behind by each call.
    private static final PriorityExecutor EXECUTOR = new PriorityExecutor(2, true);

    public static Callback.Cancelable downloadPatch(String url, String path, int type, Handler handler) {

        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);// 可实现断点下载
        // With renaming off, the file lands exactly at path, and auto-resume continues a partial
        // file already there.
        params.setAutoRename(false);

        params.setSaveFilePath(path);
        // 指定一个优先级的加载执行者
        params.setExecutor(EXECUTOR);
        params.setCancelFast(true);
        // The returned handle is the caller's only way to stop the download.
        return x.http().get(params, new DownloadCallback(handler, type));

    }


}

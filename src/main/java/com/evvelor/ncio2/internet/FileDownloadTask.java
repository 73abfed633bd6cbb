/*
 * A HEAD request gets the size, the file is set to that length, and the length is split into
 * ranges that Part threads fetch and write at their own offsets. All parts add to one AtomicLong
 * of bytes written and report the overall percentage from it. The task joins the parts in order
 * and rethrows the first stored error before it reports 100.
 */
package com.evvelor.ncio2.internet;

import android.os.Handler;
import android.os.Message;

import com.evvelor.ncio2.utils.SuperLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads a file in parts, each part on its own thread with an HTTP range request, and reports
 * message 1004 with the type in arg1 and the percentage in arg2; 100 once the whole file is saved.
 * A failed download stops without reporting 100.
 */
public class FileDownloadTask extends Thread {

    private final String mUrl;
    private final int mThreadCount;
    private final String mPath;
    private final int mType;
    private final Handler mHandler;

    public FileDownloadTask(String url, int threadCount, String path, int type, Handler handler) {
        mUrl = url;
        // A count below 1 becomes 1, which keeps the block division from dividing by zero.
        mThreadCount = Math.max(1, threadCount);
        mPath = path;
        mType = type;
        mHandler = handler;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection head = (HttpURLConnection) new URL(mUrl).openConnection();
            head.setRequestMethod("HEAD");
            head.setConnectTimeout(10000);
            long length = head.getContentLengthLong();
            int code = head.getResponseCode();
            head.disconnect();
            // A server that sends no length gives −1, which this check refuses.
            if (code != HttpURLConnection.HTTP_OK || length <= 0) {
                throw new IOException("HTTP " + code + ", length " + length);
            }
            try (RandomAccessFile file = new RandomAccessFile(mPath, "rw")) {
                // Setting the full length first lets each part seek to its offset in the one
                // shared file.
                file.setLength(length);
            }
            AtomicLong done = new AtomicLong();
            // Rounding up makes the last range the shorter one: 1000 bytes over 3 threads gives
            // 0–333, 334–667 and 668–999.
            long block = (length + mThreadCount - 1) / mThreadCount;
            List<Part> parts = new ArrayList<>();
            // There can be fewer parts than threads: 9 bytes over 4 threads gives a block of 3 and
            // only 3 parts.
            for (long start = 0; start < length; start += block) {
                Part part = new Part(start, Math.min(length, start + block) - 1, length, done);
                parts.add(part);
                part.start();
            }
            // The first failed part in range order ends the run while later parts keep going.
            for (Part part : parts) {
                part.join();
                if (part.error != null) {
                    throw part.error;
                }
            }
            report(100);
        } catch (IOException e) {
            SuperLogUtils.d("download failed: " + e.getMessage());
        } catch (InterruptedException e) {
            // Interrupting the task ends it without a report, and the parts' read loops also stop
            // once they see the interrupt.
            SuperLogUtils.d("download stopped");
        }
    }

    private void report(int percent) {
        Message msg = mHandler.obtainMessage(1004, mType, percent);
        mHandler.sendMessage(msg);
    }

    private class Part extends Thread {
        private final long mStart;
        private final long mEnd;
        private final long mLength;
        private final AtomicLong mDone;
        private IOException error;

        Part(long start, long end, long length, AtomicLong done) {
            mStart = start;
            mEnd = end;
            mLength = length;
            mDone = done;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setConnectTimeout(10000);
                // HTTP range ends are inclusive, which is why each end passed in is one less than
                // the next start.
                connection.setRequestProperty("Range", "bytes=" + mStart + "-" + mEnd);
                // A plain 200 carrying the whole file is refused, since writing it at mStart would
                // put it in the wrong place.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " to a range request");
                }
                try (InputStream in = connection.getInputStream();
                     RandomAccessFile file = new RandomAccessFile(mPath, "rw")) {
                    file.seek(mStart);
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0 && !FileDownloadTask.this.isInterrupted()) {
                        file.write(buffer, 0, n);
                        long done = mDone.addAndGet(n);
                        // A total equal to the length is not reported here; the 100 comes only
                        // after every part is joined.
                        if (done < mLength) {
                            report((int) (done * 100 / mLength));
                        }
                    }
                }
            } catch (IOException e) {
                // The task reads error only after join, which makes this write visible to it.
                error = e;
            }
        }
    }
}

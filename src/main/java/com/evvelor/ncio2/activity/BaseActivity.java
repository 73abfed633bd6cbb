package com.evvelor.ncio2.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    String className;// 调用 Log 方法所在的类名
    String methodName;// 调用 Log 方法所在的方法名
    int lineNumber;// 调用 Log 方法所在的行数
    /**
     * When false, every method below does nothing, including the toasts.
     */
    public boolean DEBUG = true;// 调试开关
    String TAG = "VD";// 打印 Log 所使用的 TAG

    /**
     * 得到日志打印所需的相关信息
     */
    private void getMethodNames(StackTraceElement[] sts) {
        // Index 0 is getFileInfo, where the Throwable is built, and index 1 the helper that called
        // it, so index 2 is the caller of the helper. Changing how deep these helpers are nested
        // shifts which frame gets reported.
        className = sts[2].getFileName();
        methodName = sts[2].getMethodName();
        lineNumber = sts[2].getLineNumber();
    }

    /**
     * 根据日志打印所需信息，拼接 StringBuffer
     * @return StringBuffer
     */
    private StringBuffer getFileInfo() {
        // The stack is captured here on purpose. Moving this call into another helper would change
        // which frame sits at index 1.
        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        getMethodNames(traceElements);
        StringBuffer fileInfo = new StringBuffer();
        fileInfo.append(methodName);
        fileInfo.append("(").append(className).append(":").append(lineNumber).append(")");
        return fileInfo;
    }

    /**
     * obj.toString() throws NullPointerException when obj is null. The toast methods use obj + ""
     * and show "null" instead.
     */
    public void d(Object obj) {
        if (DEBUG) {
            StringBuffer fileInfo = getFileInfo();
            Log.d(TAG, fileInfo + "打印：------      " + obj.toString());
        }
    }

    public void d(int intObj) {
        if (DEBUG) {
            StringBuffer fileInfo = getFileInfo();
            Log.d(TAG, fileInfo + "打印：------      " + intObj);
        }
    }

    public void d(float floatObj) {
        if (DEBUG) {
            StringBuffer fileInfo = getFileInfo();
            Log.d(TAG, fileInfo + "打印：------      " + floatObj);
        }
    }

    public void d(boolean booleanObj) {
        if (DEBUG) {
            StringBuffer fileInfo = getFileInfo();
            Log.d(TAG, fileInfo + "打印：------      " + booleanObj);
        }
    }

    /**
     * Shown only in debug mode, for Toast.LENGTH_SHORT.
     */
    public void ts(Context context, Object obj) {
        if (DEBUG) {
            Toast.makeText(context, obj + "", Toast.LENGTH_SHORT).show();
        }
    }

    public void tsl(Context context, Object obj) {
        if (DEBUG) {
            Toast.makeText(context, obj + "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same output as d(Object), and it fails on null in the same way.
     */
    public void println(Object obj) {
        if (DEBUG) {
            StringBuffer fileInfo = getFileInfo();
            Log.d(TAG, fileInfo + "打印：------      " + obj.toString());
        }
    }
}

/*
 * Shows the given text as a short toast using the caller's context.
 */
package com.evvelor.ncio2.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 * @see android.widget.Toast
 */
public class ToastUtils {

    public static void show(Context context, String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Debug helpers that write text to the Android log under one tag or show it as a toast, each gated
 * by the shared DEBUG switch.
 */
package com.evvelor.ncio2.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SuperLogUtils {

	/**
	 * Public and mutable; setting it to false silences every log and toast method here.
	 */
	public static boolean DEBUG = true;
	static String TAG = "VD";

	static String className;// 类名

	static String methodName;// 方法名

	static int lineNumber;// 行数

	private static void getMethodNames(StackTraceElement[] sElements)
	{
		// Element 0 is getFileInfo, where the Throwable is built, so element 1 is its caller; the
		// results go into shared static fields.
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}

	private static StringBuffer getFileInfo()
	{
		getMethodNames(new Throwable().getStackTrace());

		StringBuffer fileInfo = new StringBuffer();

		fileInfo.append(methodName).append("(").append(className).append(":")
		        .append(lineNumber).append(")");

		return fileInfo;
	}

	/**
	 * 调试信息
	 */
	public static void d(Object msg)
	{
		if (DEBUG)
		{
			// Calls toString, so a null message throws NullPointerException, unlike ts and tsl,
			// which concatenate.
			Log.d(TAG, msg.toString());
		}
	}

	public static void d(int i)
	{
		if (DEBUG)
		{
			Log.d(TAG, i + "");
		}
	}

	public static void d(float f)
	{
		if (DEBUG)
		{
			Log.d(TAG, f + "");
		}
	}

	public static void d(boolean b) {
		if (DEBUG)
		{
			Log.d(TAG, b + "");
		}
	}
	
	public static void ts(Context c, Object msg)
	{
		if (DEBUG)
		{
			Toast.makeText(c, msg + "", Toast.LENGTH_SHORT).show();
		}
	}

	public static void tsl(Context c, Object msg)
	{
		if (DEBUG)
		{
			Toast.makeText(c, msg + "", Toast.LENGTH_LONG).show();
		}
	}

	public static void println(Object msg)
	{
		if (DEBUG)
		{
			Log.d(TAG, "打印：------      " + msg.toString());
		}
	}

}

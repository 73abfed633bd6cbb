/*
 * Formats dates, times, durations, hex and MAC text, and parses fixed-layout strings. Every method
 * is static and builds a fresh SimpleDateFormat on each call. Some methods form matching pairs:
 * makeStartTimeString writes the 14-digit form that fileNameToDate reads, and makeSetTimeString
 * writes the layout whose character offsets isSetTimeAvailable parses.
 */
package com.evvelor.ncio2.utils;

import android.text.TextUtils;
import android.text.format.Time;

import com.xtremeprog.sdk.ble.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StringUtils
{
	/**
	 * Expects exactly yyyyMMddHHmmss; any other length logs and returns null, and non-digit fields
	 * throw NumberFormatException. Month is reduced by one because GregorianCalendar months start
	 * at zero.
	 */
	public static Date fileNameToDate(String name)
	{
		if(name.length() != 14)
		{
			SuperLogUtils.d("字符串错误！");
			return null;
		}
		int year = Integer.valueOf(name.substring(0, 4));
		int month = Integer.valueOf(name.substring(4, 6));
		int day = Integer.valueOf(name.substring(6, 8));
		
		int hour = Integer.valueOf(name.substring(8, 10));
		int min = Integer.valueOf(name.substring(10, 12));
		int sec = Integer.valueOf(name.substring(12, 14));
		GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour, min, sec);

		return gc.getTime();
	}

	public static String makeDateString(Date date)
	{
		/* 时间 */
		// 设置日期格式
		SimpleDateFormat df = new SimpleDateFormat("MMM dd", Locale.getDefault());

		return df.format(date);
	}

	/**
	 * A Japanese locale gets month and day followed by the weekday in parentheses; any other
	 * locale gets abbreviated weekday, a comma, then abbreviated month and day.
	 */
	public static String makeDataDateString(Date date)
	{
		String preferLang = Locale.getDefault().getLanguage();
		String language = Locale.JAPANESE.getLanguage();

		String dataBean;
		if(preferLang.equals(language))
		{
			SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.JAPANESE);
			String week = format.format(date);

			format = new SimpleDateFormat("M月d日", Locale.getDefault());
			dataBean = format.format(date) + " (" + week + ")";

		}else
		{
			SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
			dataBean = format.format(date) + ", ";
			format = new SimpleDateFormat("MMM dd", Locale.getDefault());
			dataBean = dataBean + format.format(date);
		}

		return dataBean;
	}

	public static String makeTimeString(Date start, Date end)
	{
		/* 时间 */
		// 设置时间格式
		SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String s_date = df.format(start);
		String e_date = df.format(end) ;

		return s_date + "-" + e_date;
	}

	/**
	 * One decimal place in the default locale, so 90 seconds gives 1.5, or 1,5 where the decimal
	 * separator is a comma.
	 */
	public static String makeSecondToMinute(int second)
	{
		return String.format("%.1f", (second / 60f));
	}

	/**
	 * Whole hours, then minutes of the remaining hour padded to two digits; seconds are dropped
	 * and hours are not capped, so 3725 gives 1:02 and 90000 gives 25:00.
	 */
	public static String secondToMinute(int second)
	{
		int hour = second / 3600;
		int minute = second / 60 % 60;
		
		String result;
		if(minute < 10)
		{
			result = hour + ":0" + minute;
		}else
		{
			result = hour + ":" + minute;
		}
		
		return result;
	}


	public static String makeTimeString(Date date)
	{
		String data = "";
		/* 时 */
		data += String.format("%02d", date.getHours()) + ":";
		data += String.format("%02d", date.getMinutes());

		return data;
	}


	/**
	 * True only when newVer is strictly newer than curVer, compared field by field; equal versions
	 * give false. The field count comes from newVer, and curVer needs at least that many fields. One
	 * to three fields are compared, and more always give false.
	 */
	public static boolean isUpdateAvailable(String newVer, String curVer)
	{
		boolean result = false;
		if(newVer != null && newVer.length() != 0 && curVer != null && curVer.length() != 0)
		{
			String[] new_ver = newVer.split("\\.");
			String[] cur_ver = curVer.split("\\.");

			LogUtils.d(new_ver.length + "");

			switch(new_ver.length)
			{
			case 1:
				if(Integer.valueOf(new_ver[0]) > Integer.valueOf(cur_ver[0]))
				{
					result = true;
				}
				break;
			case 2:
				if(Integer.valueOf(new_ver[0]) > Integer.valueOf(cur_ver[0])
						|| (Integer.valueOf(new_ver[0]).equals(Integer.valueOf(cur_ver[0])) && Integer.valueOf(new_ver[1]) > Integer.valueOf(cur_ver[1])))
				{
					result = true;
				}
				break;
			// Fields are compared as integers, not as text, so 1.2.10 counts as newer than 1.2.9.
			case 3:
				if(Integer.valueOf(new_ver[0]) > Integer.valueOf(cur_ver[0])
						|| (Integer.valueOf(new_ver[0]).equals(Integer.valueOf(cur_ver[0])) && Integer.valueOf(new_ver[1]) > Integer.valueOf(cur_ver[1]))
						|| (Integer.valueOf(new_ver[0]).equals(Integer.valueOf(cur_ver[0])) && Integer.valueOf(new_ver[1]).equals(Integer.valueOf(cur_ver[1])) && Integer.valueOf(new_ver[2]) > Integer.valueOf(cur_ver[2])))
				{
					result = true;
				}
				break;
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Drops the last character and parses the rest. A one-character input leaves an empty string
	 * that Integer.valueOf rejects, and an empty input fails in substring.
	 */
	public static int getBAT(String bat)
	{
		String b = bat.substring(0, bat.length() - 1);
		return Integer.valueOf(b);
	}

	/* This method just judge the year, month, day, hour, min, yes, not second */
	public static boolean isSetTimeAvailable(String deviceTime)
	{
		boolean result = false;

		Time time = new Time();
		time.setToNow(); //获取当前时间
		SuperLogUtils.d(time.toString() + "====");

		// Returns true at the first field that differs from now. The substring offsets fit the
		// yyyy-MM-dd,HH:mm:ss layout that makeSetTimeString produces.
		int year = Integer.valueOf(deviceTime.substring(0, 4));
		int month = Integer.valueOf(deviceTime.substring(5, 7));
		int day = Integer.valueOf(deviceTime.substring(8, 10));

		int hour = Integer.valueOf(deviceTime.substring(11, 13));
		int minutes = Integer.valueOf(deviceTime.substring(14, 16));
		int second = Integer.valueOf(deviceTime.substring(17, 19));

		// Time.month is zero-based, the device month is one-based
		if(time.year != year)
		{
			result = true;
		}else if(time.month + 1 != month)
		{
			result = true;
		}else if(time.monthDay != day)
		{
			result = true;
		}else if(time.hour != hour)
		{
			result = true;
		}else if(time.minute != minutes)
		{
			result = true;
		}

		return result;
	}

	public static String makeSetTimeString()
	{
		String time;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
		time = simpleDateFormat.format(new Date());
		SuperLogUtils.d(time);
		return time;
	}

	public static String makeTimeString(Long time)
	{
        String fmt = "yyyy-MM-dd,HH:mm:ss";

		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt, Locale.getDefault());
		return simpleDateFormat.format(date);
	}

    /**
     * Compact 14-digit form, which fileNameToDate accepts back.
     */
    public static String makeStartTimeString(Long time)
    {
        String fmt = "yyyyMMddHHmmss";

        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

	/**
	 * Same parsing rule and failure cases as getBAT.
	 */
	public static int makeBATVal(String curValue)
	{
		return Integer.valueOf(curValue.substring(0, curValue.length() - 1));
	}

	/**
	 * Masking maps each byte to 0–255, and single digits get a leading zero, so there are always
	 * two characters per byte: -1 gives FF and 5 gives 05.
	 */
	public static String byte2hex(byte[] b)
	{ // 二进制转字符串
		String hs = "";
		String stmp = "";
		if(b == null)
		{
			throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
		}
		for(int n = 0; n < b.length; n++)
		{
			stmp = Integer.toHexString(b[n] & 0xFF);
			if(stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}
		return hs.toUpperCase();
	}

	/**
	 * Skips the first 40 bytes (32 + 8) and widens each remaining byte to a char; input shorter
	 * than 40 bytes makes len negative and throws NegativeArraySizeException.
	 */
	public static char[] byte2char(byte[] bytes)
	{
		int len = bytes.length - 32 - 8;
		char[] chars = new char[len];
		for(int i = 0; i < len; i ++)
		{
			chars[i] = (char)bytes[i + 32 + 8];
		}
		return chars;
	}

	/**
	 * Colons are removed, the value is read as a hex number, one is added and colons are restored,
	 * so a trailing FF carries into the byte before it: ...44:FF becomes ...45:00.
	 */
	public static String makeNewMacAddress(String address)
	{
		LogUtils.d(address + "========old address");
		String m = newMacAddress(address, 1);
		String mac = getMac(m);
		LogUtils.d(mac + "========new address");
		return mac;
	}

	private static String newMacAddress(String address, int i)
	{
		String[] add = address.split(":");
		String s = "";
		for(String str : add)
		{
			s += str;
		}

		long sl = Long.valueOf(s, 16) + i;
		LogUtils.d(sl + "newMacAddress");
		// %012X keeps leading zeros, so getMac always receives twelve characters to split into six
		// pairs.
		return String.format("%012X", sl);
	}

	/**
	 * Null or empty input gives null, and text containing colons has them stripped. Text without
	 * colons must have at least twelve characters, which are split into six pairs and joined with
	 * colons.
	 */
	public static String getMac(String m)
	{
		String str;
		if(TextUtils.isEmpty(m))
		{
			str = null;
		}else
		{
			if(m.contains(":"))
			{
				str = m.replace(":", "");

			}else
			{
				String[] s = new String[6];
				for(int i = 0; i <= 5; i++)
				{
					s[i] = m.substring(i * 2, 2 + 2 * i);
				}
				str = s[0];

				for(int i = 1; i < s.length; i++)
				{
					str = str + ":" + s[i];
				}
			}

		}
		return str;
	}

	/**
	 * Appends everything from index 5 of the serial to a fixed prefix; a null serial, or one
	 * shorter than six characters, gives the prefix alone.
	 */
	public static String makeNewName(String sn) {
		if (sn != null && sn.length() >= 6) {
			String name = "RingO2" + sn.substring(5);
			return name;
		}
		return "RingO2";
	}
	

}

/*
 * Converts raw values to display or transfer form: URL-encodes text, drains streams into strings
 * or bytes, formats byte counts in 1024-based units, turns year and month text into millisecond
 * bounds and scales sizes by screen density. Date helpers parse in the default time zone and
 * return the current time on any parse failure instead of throwing.
 */
package com.skt.prod.vallemex.mobile.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class ConvertUtil {
	
	static final float DEFAULT_HDPI_DENSITY_SCALE = 1.5f;

	public static String encodeUrl(String original)
			throws UnsupportedEncodingException {
		// URLEncoder writes a literal plus as %2B, so each remaining plus is an encoded space;
		// e.g. "a b*c" becomes "a%20b%2Ac".
		return URLEncoder.encode(original, "UTF-8").replace("+", "%20")
				.replace("*", "%2A").replace("~", "%7E");
	}

	public static String getString(InputStream is) throws IOException {
		// A null stream yields an empty string; otherwise text is decoded as UTF-8 in 1024-char
		// chunks and the stream is closed even when reading fails.
		if (is == null) {
			return "";
		} else {
			StringWriter writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is,
						"UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			return writer.toString();
		}
	}

	public static byte[] getBytes(InputStream is) throws IOException {
		// For a byte-array stream available() is exactly the unread count, so one read fills the
		// buffer; other streams are drained in 4096-byte blocks until -1, and are left open here.
		if (is instanceof ByteArrayInputStream) {
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer, 0, size);
			return buffer;
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int BUF_LEN = 4096;
			byte[] buf = new byte[BUF_LEN];
			while (true) {
				int len = is.read(buf, 0, BUF_LEN);
				if (len == -1) {
					break;
				} 
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		}
	}

	/**
	 * 1024, 1048576 and 1073741824 bytes.
	 */
	static long KBYTE = 1024L;
	static long MBYTE = KBYTE * KBYTE;
	static long GBYTE = MBYTE * KBYTE;

	public static String getFormattedFileSize(long fileSize) {
		return getFormattedFileSize(fileSize, 2);
	}

	/**
	 * digits is the maximum number of fraction digits. Trailing zeros are dropped and rounding is
	 * HALF_EVEN, e.g. 1536 gives "1.5 KB" and 512000 gives "500 KB".
	 */
	public static String getFormattedFileSize(long fileSize, int digits) {
		String sharpValue = "";
		// digits 2 builds the pattern ".##".
		for (int i = 0; i < digits; i++) // for문을 활용해 sharpValue를 문자열 결합함
		{
			sharpValue += "#";
		}
		DecimalFormat df = new DecimalFormat("." + sharpValue);

		if (fileSize >= KBYTE && fileSize < MBYTE) 
		{
			return df.format((float) fileSize / KBYTE) + " KB";
		} 
		else if (fileSize >= MBYTE && fileSize < GBYTE)
		{
			return df.format((float) fileSize / MBYTE) + " MB";
		} 
		else if (fileSize >= GBYTE) 
		{
			return df.format((float) fileSize / GBYTE) + " GB";
		} 
		else if (fileSize < KBYTE) 
		{
			// Negative sizes also land here, e.g. -5 gives "-5 Bytes".
			return Long.toString(fileSize) + " Bytes";
		} 
		else 
		{
			return "";
		}
	}

	public static String getProgressFormat(long fileSize) {
		// Upper bounds are inclusive: 1024 stays in Bytes and 1025 moves to KB.
		if (fileSize <= KBYTE) {
			return "%d Bytes / %d Bytes";
		} else if (fileSize > KBYTE && fileSize <= MBYTE) {
			return "%d KB / %d KB";
		} else if (fileSize > MBYTE && fileSize <= GBYTE) {
			return "%d MB / %d MB";
		} else {
			return "%d GB / %d GB";
		}
	}

	public static float getFormattedDouble(long s) {
		// Formatted with a '.' separator whatever the device locale, as Float.valueOf reads it.
		DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
		// Same thresholds as getProgressFormat, so the units match; e.g. 1536 gives 1.5 and 1000
		// is returned as 1000.0.
		if (s <= KBYTE) {
			return s;
		} else if (s > KBYTE && s <= MBYTE) {
			return Float.valueOf(df.format((float) s / KBYTE));
		} else if (s > MBYTE && s <= GBYTE) {
			return Float.valueOf(df.format((float) s / MBYTE));
		} else {
			return Float.valueOf(df.format((float) s / GBYTE));
		}
	}
	
	public static String getFormattedDate(int year,int month){
		
		String date = null;

		date = year + "";
		// month is zero-based: month 0 appends "01" and month 11 appends "12" after the year.
		if ((month + 1) < 10) {
			date = date + "0" + (month + 1);
		} else {
			date = date + "" + (month + 1);
		}
		return date;
	}
	
	private static String yyyyMmPattern = "yyyyMM";
	
	public static String getYyyyMmFromLong(long modifiedTime){
		return new SimpleDateFormat(yyyyMmPattern).format(new Date(modifiedTime));
	}
	
	private static String pattern = "MM/dd/yyyy";
	public static long getDateToLong(String date) {
		long modifyTimeStamp;
		SimpleDateFormat format = new SimpleDateFormat(pattern);

		try {
			// Parses MM/dd/yyyy; a malformed or null string yields the current time.
			modifyTimeStamp = format.parse(date).getTime();
		} catch (Exception e) {
			modifyTimeStamp = System.currentTimeMillis();
		}
		return modifyTimeStamp;
	}

	
	public static String convertLong2String(long date) {
		// Zero or negative times give "N/A" rather than a formatted date.
		if(date <= 0){
			return "N/A";
		}		
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String details;
		
		try {
			details = format.format(new Date(date));
		} catch (Exception e) {
			details = "";
		}

		return details;

	}
	
	public static long getStartDate(String yyyy,String MM,String dd) {

		long stamp;
		if (MM.length() == 1) {
			MM = "0" + MM;
		}
		// One-digit months get a leading zero; the result is the first of that month at 00:00:01.
		String data = yyyy + "." + MM + "." + "01" + "." + "00" + "." + "00"
				+ "." + "01";
		SimpleDateFormat startDateFormat = new SimpleDateFormat(
				"yyyy.MM.dd.HH.mm.ss");
		try {
			stamp = startDateFormat.parse(data).getTime();
		} catch (Exception e) {
			stamp = System.currentTimeMillis();
		}
		return stamp;
	}
	
	public static long getStartDate(String yyyy,String mm){
		// First of the month at midnight, one second before the three-argument form.
		return getDateToLong(mm + "/01/" + yyyy);
	}
	
	public static long getEndDate(String yyyy,String MM) {

		long stamp;
		SimpleDateFormat endDateFormat = new SimpleDateFormat(
				"yyyy.MM.dd.HH.mm.ss");
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(Integer.parseInt(yyyy), Integer.parseInt(MM) - 1, 1);
			// Calendar months are zero-based, hence MM - 1; the actual maximum is the month's day
			// count, e.g. 29 for February of a leap year, and the end is 23:59:59 that day.
			// Non-numeric text lands in the catch and returns now.
			int maxDay = cal.getActualMaximum(Calendar.DATE);
			String data = yyyy + "." + MM + "." + maxDay
					+ "." + "23" + "." + "59" + "." + "59";
			stamp = endDateFormat.parse(data).getTime();
		} catch (Exception e) {
			stamp = System.currentTimeMillis();
		}

		return stamp;

	}
	
	/**
	 * dp로 변환
	 */
	public static int dpFromPixel(Context ctx, int pixel) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Divides by 1.5 and multiplies by the device density, truncating: 30 at density 3.0 gives
		// 60.
		return (int)((pixel / DEFAULT_HDPI_DENSITY_SCALE) * scale);
	}

	/**
	 * pixel로 변환
	 */
	public static int pixelByDp(Context ctx, int dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, giving 11.
		return (int) (dp * scale + 0.5f);
	}
}

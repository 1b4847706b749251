/*
 * Network, file and logging helpers that report failure through return values instead of
 * exceptions. Each download first asks isOnline and gives null, -1 or a null bitmap when offline
 * or when anything throws, logging through logException. Spaces in links become %20 before the
 * request is opened. The private close releases streams on failure paths.
 */
package ir.renmeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyTools {
	/**
	 * تابعی جهت تشخیص اتصال به شبکه
	 */
	public static boolean isOnline(Context applicationContext) {
		// Any exception from the connectivity service leaves this false, so a failed check reads
		// as offline.
		boolean isOnline = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) applicationContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
				isOnline = true;
			else
				isOnline = false;
		} catch (Exception e) {
			MyTools.logException("MyTools.isOnline", e);
		}
		return isOnline;

	}
	/**
	 * تابعی جهت دانلود یک رشته متنی از وب
	 * 
	 * @param link
	 *            لینک مورد نظر
	 */
	public static String getTextFromUrl(String link,Context applicationContext) {
		BufferedReader in = null;
		try {
			// Null here means offline; once online the result starts as "", so an empty body
			// returns "" rather than null.
			String result = null;
			if (MyTools.isOnline(applicationContext)) {
				DefaultHttpClient client = new DefaultHttpClient();
				// Only spaces are escaped; all other characters pass through unchanged.
				HttpGet get = new HttpGet(link.replaceAll(" ", "%20"));
				HttpResponse response = client.execute(get);
				in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				result = "";
				String line = "";
				while ((line = in.readLine()) != null)
					result = result + line + "\r\n";
				in.close();
			}
			return result;
		} catch (Exception e) {
			MyTools.logException("MyTools.getTextFromUrl", e);
			close(in);
		}
		return null;

	}

	/**
	 * تابعی جهت دانلود یک عکس از وب
	 * 
	 * @param link
	 *            لینک مورد نظر
	 */
	public static Bitmap getSmallBitmapFromUrl(String link,Context applicationContext) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			if (MyTools.isOnline(applicationContext)) {
				URL url = new URL(link.replaceAll(" ", "%20"));
				is = url.openConnection().getInputStream();
				// A stream that cannot be decoded as an image leaves bitmap null.
				bitmap = BitmapFactory.decodeStream(is);

			}
		} catch (Exception e) {
			MyTools.logException("MyTools.getBitmapFromUrl", e);

		}
		// Reached on success, offline and exception paths alike; close skips a null stream, so the
		// offline case is harmless.
		close(is);
		return bitmap;

	}

	/**
	 * تابعی جهت ذخیره یک فایل در مسیر مشخص از طریق اینترنت
	 * 
	 * @param link
	 *            لینک مورد نظر برای کپی
	 * @param outFile
	 *            فایل خروجی
	 */
	public static long getFileFromUrl(String link,Context applicationContext, File outFile) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (MyTools.isOnline(applicationContext)) {
				// Counts bytes actually written, returned on success; -1 means offline or failure.
				long size = 0;
				URL u = new URL(link.replaceAll(" ", "%20"));
				is = u.openStream();
				DataInputStream dis = new DataInputStream(is);
				byte[] buffer = new byte[1024];
				int length;
				fos = new FileOutputStream(outFile);
				// The loop ends only when read returns -1; with 1024-byte chunks a 2500-byte file
				// could arrive as 1024, 1024 and 452, giving size 2500.
				while ((length = dis.read(buffer, 0, 1024)) >= 0) {
					size += length;
					fos.write(buffer, 0, length);
				}
				fos.flush();
				fos.close();
				dis.close();
				is.close();
				return size;
			}
			return -1;

		} catch (Exception e) {
			MyTools.logException("MyTools.getFileFromUrl", e);
			close(fos);
			close(is);
			return -1;
		}

	}
	/**
	 * ذخیره سازی یک error و اگزپشن
	 */
	public static void logException(String tag, Exception e) {
		// Any exception raised while logging is dropped, so logging never propagates a failure.
		try {
			Log.e(tag, e.getMessage());
		} catch (Exception e2) {
		}

	}

	/**
	 * Closes a download's stream when it was opened. A failed close is only logged.
	 */
	private static void close(Closeable stream) {
		try {
			// The null check lets callers pass streams that were never opened.
			if (stream != null)
				stream.close();
		} catch (Exception e) {
			MyTools.logException("MyTools.close", e);
		}

	}

	public static void sleep(int time) {
		try {
			// An interrupt ends the sleep early and is only logged.
			Thread.sleep(time);
		} catch (Exception e) {
			MyTools.logException("MyTools.sleep", e);
		}

	}



	/**
	 * تابع پیدا کردن محل کش سیستم
	 */
	public static String getDiskCacheDir(Context context, String uniqueName) {
		try {

			// Returns "" when there is no cache directory or on any exception; otherwise the path
			// ends with a separator, so cache dir "/c" and name "img" give "/c/img/", created if
			// missing.
			File file = context.getCacheDir();
			if (file == null)
				return "";
			final String cachePath = file.getPath();
			String path = cachePath+File.separator +uniqueName + File.separator;
			File cacheFile = new File(path);
			cacheFile.mkdirs();
			return path;
		} catch (Exception e) {
			MyTools.logException("MyTools.getDiskCacheDir", e);
		}
		return "";

	}



}

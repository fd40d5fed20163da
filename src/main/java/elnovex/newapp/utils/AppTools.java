/*
 * Static helpers shared across the app. It holds server addresses and local image folders that are
 * fixed when the class is first initialized, plus small converters for dates, screen units, loan
 * labels and avatar ids. It also has device checks for storage, network, IMSI and app version, and
 * Retrofit logging that drops URL queries. Every member is static, so the only shared state is the
 * public fields set up at class load. server() and checkNull() run during that setup, and
 * urlPath() feeds both log methods.
 */
package elnovex.newapp.utils;

import elnovex.newapp.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("SimpleDateFormat")
public class AppTools {

	private static final String TAG = "AppTools";
	/**
	 * Evaluated once at class initialization, so the houseapp.server property must be set before
	 * AppTools is first touched; changing it later leaves this value as it was. With the property
	 * unset this is the default host followed by a slash.
	 */
	public static  String URL_ROOT = server("http://api.houseapp.example:8009") + "/";
	public final static String BASE_URL = "http://api.houseapp.example:8009";
	public static String ImgCachePath = Environment.getExternalStorageDirectory()
			+ "/掌上全房/CACHE";
	public static String ImgRootPath = Environment.getExternalStorageDirectory()
			+ "/掌上全房/DCIM/";
	/**
	 * Built from ImgRootPath, so it must stay declared after that field.
	 */
	public static String ImgCameraPath = ImgRootPath + "Camera";

	public static String URL_APK = server("http://www.houseapp.example") + "/app/agent_android.apk";
	/**
	 * Must stay below URL_ROOT: static fields initialize in text order, and placed above it this
	 * would join a still-null URL_ROOT and start with "null".
	 */
	public static String URL_UPLOAD_PIC = URL_ROOT + "agent/v1/house/upload/";

	public static String TASK_UPLOAD_PIC = "21";

	/**
	 * The system property houseapp.server (e.g. http://127.0.0.1:8009), when set, points every
	 * host of the app at that one server; unset, the given host stays.
	 */
	public static String server(String host) {
		String s = System.getProperty("houseapp.server");
		// An empty property counts as unset, because checkNull is true only for a non-null,
		// non-empty string.
		return checkNull(s) ? s : host;
	}

	public static int getHeadSrc(String hid) {
		int src = R.drawable.personal_head1;
		// Ids "1" to "10" pick the matching avatar; any other string falls back to the first one,
		// and a null hid throws NullPointerException.
		if (hid.equals("1"))
			src = R.drawable.personal_head1;
		else if (hid.equals("2"))
			src = R.drawable.personal_head2;
		else if (hid.equals("3"))
			src = R.drawable.personal_head3;
		else if (hid.equals("4"))
			src = R.drawable.personal_head4;
		else if (hid.equals("5"))
			src = R.drawable.personal_head5;
		else if (hid.equals("6"))
			src = R.drawable.personal_head6;
		else if (hid.equals("7"))
			src = R.drawable.personal_head7;
		else if (hid.equals("8"))
			src = R.drawable.personal_head8;
		else if (hid.equals("9"))
			src = R.drawable.personal_head9;
		else if (hid.equals("10"))
			src = R.drawable.personal_head10;

		return src;

	}

	public static boolean checkNull(String param) {
		// True only when param has content, so null and "" both give false, while a blank such as
		// " " counts as content.
		if (param != null && !param.equals(""))
			return true;
		return false;
	}

	public static void hideIme(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the window token of the
		// view passed in.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 *
	 * 功能：判断日期格式是否为yyyy-MM-dd
	 *
	 * @param dateStr
	 * @return true:是符合日期格式， false：不是符合日期格式
	 *
	 */
	public static boolean isDateFormat(String dateStr) {
		try {
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
			// 严格匹配yyyy-MM-dd格式
			dFormat.setLenient(false);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them into the next year; only ParseException is caught, so a null dateStr throws.
			dFormat.parse(dateStr);
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}
	/*
	 * 将时间转换为yyyy-MM-dd格式
	 * @param dateStr
	 * @return 格式化后的日期，不符合日期格式时返回空字符串
	 */
	public static String formatDate(String dateStr) {
		try {
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
			// 严格匹配yyyy-MM-dd格式
			dFormat.setLenient(false);
			// Parsing and then formatting rewrites the date in canonical form, so a month written
			// as "1" comes back as "01"; input that fails strict parsing gives "" rather than an
			// exception.
			return dFormat.format(dFormat.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
			return  "";
		}
	}

	/**
	 * 获取当前系统时间
	 * @return Time String
	 */
	public static String getCurrentTime(){
		Date date = new Date();
		// A new formatter is made on every call, so no SimpleDateFormat state is shared between
		// threads; the result uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(date);
	}

    public static int getMaxDayByYearMonth(int year,int month) {

        Calendar calendar = Calendar.getInstance();
        // month is 1-based here and Calendar months are 0-based, hence month-1. Setting day 1
        // keeps a current day such as 31 from rolling the calendar into the following month before
        // the maximum is read. For month 2 the result is 28 or 29 depending on year.
        calendar.set(year, month-1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


	/**
	 * 检测SD卡
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted, writable state counts; read-only or absent storage returns
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static double changeCS(String cs) {
		// Labels "2成" through "9成" map to tenths, so "6成" gives 0.6; any other label, including
		// "1成", yields the default 0.7, and a null cs throws.
		double n_cs = 0.7;
		if (cs.equals("2成"))
			n_cs = 0.2;
		else if (cs.equals("3成"))
			n_cs = 0.3;
		else if (cs.equals("4成"))
			n_cs = 0.4;
		else if (cs.equals("5成"))
			n_cs = 0.5;
		else if (cs.equals("6成"))
			n_cs = 0.6;
		else if (cs.equals("7成"))
			n_cs = 0.7;
		else if (cs.equals("8成"))
			n_cs = 0.8;
		else if (cs.equals("9成"))
			n_cs = 0.9;
		return n_cs;
	}

	/**
	 * 将年限文字转换为年数，无法识别时为20年
	 *
	 * @param ns
	 * @return
	 */
	public static int changeNS(String ns) {
		// A label like "15年（180期）" gives 15. Only years 1 to 20, 25 and 30 are listed, so an
		// unlisted label such as "22年（264期）" returns the default.
		int n_ns = 20;

		if (ns.equals("1年（12期）"))
			n_ns = 1;
		else if (ns.equals("2年（24期）"))
			n_ns = 2;
		else if (ns.equals("3年（36期）"))
			n_ns = 3;
		else if (ns.equals("4年（48期）"))
			n_ns = 4;
		else if (ns.equals("5年（60期）"))
			n_ns = 5;
		else if (ns.equals("6年（72期）"))
			n_ns = 6;
		else if (ns.equals("7年（84期）"))
			n_ns = 7;
		else if (ns.equals("8年（96期）"))
			n_ns = 8;
		else if (ns.equals("9年（108期）"))
			n_ns = 9;
		else if (ns.equals("10年（120期）"))
			n_ns = 10;
		else if (ns.equals("11年（132期）"))
			n_ns = 11;
		else if (ns.equals("12年（144期）"))
			n_ns = 12;
		else if (ns.equals("13年（156期）"))
			n_ns = 13;
		else if (ns.equals("14年（168期）"))
			n_ns = 14;
		else if (ns.equals("15年（180期）"))
			n_ns = 15;
		else if (ns.equals("16年（192期）"))
			n_ns = 16;
		else if (ns.equals("17年（204期）"))
			n_ns = 17;
		else if (ns.equals("18年（216期）"))
			n_ns = 18;
		else if (ns.equals("19年（228期）"))
			n_ns = 19;
		else if (ns.equals("20年（240期）"))
			n_ns = 20;
		else if (ns.equals("25年（300期）"))
			n_ns = 25;
		else if (ns.equals("30年（360期）"))
			n_ns = 30;

		return n_ns;
	}

	/**
	 * 获取当前应用的版本号
	 * 
	 * @return 版本号
	 */
	public static int getLocalVersionCode(Context ctx) {
		// Stays 0 when the package lookup fails.
		int vCode = 0;
		try {
			PackageManager mPackManager = ctx.getPackageManager();
			PackageInfo mPackageInfo = mPackManager.getPackageInfo(
					ctx.getPackageName(), 0);
			vCode = mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vCode;
	}

	/**
	 * 获取当前应用的版本名
	 * 
	 * @return 版本名
	 */
	public static String getLocalVersionName(Context ctx) {
		// Empty string when the lookup fails; otherwise whatever versionName the package declares.
		String vCode = "";
		try {
			PackageManager mPackManager = ctx.getPackageManager();
			PackageInfo mPackageInfo = mPackManager.getPackageInfo(
					ctx.getPackageName(), 0);
			vCode = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vCode;
	}

	/**
	 * 检测网络连接
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(Context context){
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network means offline; otherwise the availability of the active one decides.
		if (info==null)
			return false;
		else{
			if (info.isAvailable()){
				return true;
			}

		}
		return false;
	}

	/**
	 * 获取IMSI
	 * @param ctx
	 * @return
	 */
	public static String getIMSI(Context ctx) {
		// 取出IMSI
		TelephonyManager mTelephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyManager.getSubscriberId();
		if (AppTools.checkNull(imsi)) {
			// An IMSI made only of zeros is treated as absent and becomes ""; a null id skips this
			// check and is returned as null.
			boolean isNum = imsi.matches("[0]+");
			if (isNum) {
				imsi = "";
			}
		}
		return imsi;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest integer: 45 px at
		// density 2.0 gives 22.5 + 0.5 = 23 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which the cast truncates to 15 px.
		return (int) (dipValue * scale + 0.5f);
	}

    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity rather than density, so the user's font size setting is included.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

	/** The URL without its query, which can carry the session key or a password. */
	public static String urlPath(String url) {
		// Keeps the text before the first "?", so "a/b?k=1" gives "a/b"; a URL without "?" is
		// returned whole, and a null url throws.
		return url.split("\\?")[0];
	}

	public static void printJson(Response response) throws UnsupportedEncodingException, IOException{
		try {
			// Only the path is logged, never the body; any failure, such as a null response, is
			// logged as a warning instead of propagating.
			Log.i(TAG, urlPath(response.getUrl()));
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
	}

	public static void printErrorLog(RetrofitError error) throws UnsupportedEncodingException, IOException{
		try {
			// Logs the path plus the error message; a failure while building the line is
			// downgraded to a warning.
			Log.e(TAG, urlPath(error.getUrl()) + " " + error.getMessage());
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
	}

}

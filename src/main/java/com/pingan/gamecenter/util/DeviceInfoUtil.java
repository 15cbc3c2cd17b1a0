/*
 * Gathers device and network facts for the app from Build fields and Android system services.
 * These include identity values, network addresses, cell tower data, screen metrics, locale
 * language and whether "su" can be started. The string getters return "" rather than null, and
 * isNullOrEmpty also treats the literal text "null" as empty. getDeviceUniqueId keeps a
 * 15-character id in two stores, shared preferences and a device.txt file in the cache dir. It
 * reads those first and only derives a new id, from the IMEI or a random number, when both are
 * empty.
 */
package com.pingan.gamecenter.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.jkframe.util.FileUtil;
import com.pingan.jkframe.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class DeviceInfoUtil {

	public static String getBrand() {
		String ret = android.os.Build.BRAND;//品牌

		if (!isNullOrEmpty(ret))
		{
			return ret;
		}

		return "";
	}

	/**
	 * Android holds the Wi-Fi IPv4 address with the first octet in the lowest byte. For example,
	 * 0x0101A8C0 becomes 192.168.1.1.
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Returns "[mcc,mnc,lac,cid,neighbours]", or "" when there is no operator or no cell location,
	 * or when any exception is thrown inside the try.
	 */
	public static String getCellInfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getNetworkOperator();
		try {
			if (operator == null || "".equals(operator)) {
				return "";
			}

			// The operator string is three MCC digits followed by the MNC. For example, "46000"
			// gives mcc 460 and mnc 0. An operator shorter than three characters or with
			// non-digits throws and ends in the catch.
			int mcc = Integer.parseInt(operator.substring(0, 3));
			int mnc = Integer.parseInt(operator.substring(3));
			int cid = 0;
			int lac = 0;

			// For CDMA, the network id and base station id fill the lac and cid slots. Other phone
			// types, and locations of an unexpected class, leave both at 0.
			int type = telephonyManager.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_CDMA) {
				CellLocation cdmalocation = telephonyManager.getCellLocation();
				if (cdmalocation == null) {
					return "";
				}

				if (cdmalocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdma = (CdmaCellLocation) cdmalocation;
					lac = cdma.getNetworkId();
					cid = cdma.getBaseStationId();
				}
			} else if (type == TelephonyManager.PHONE_TYPE_GSM) {
				CellLocation gsmlocation = telephonyManager.getCellLocation();
				if (gsmlocation == null) {
					return "";
				}

				if (gsmlocation instanceof GsmCellLocation) {
					GsmCellLocation gsm = (GsmCellLocation) gsmlocation;

					lac = gsm.getLac();
					cid = gsm.getCid();
				}
			}

			// Only the number of neighbouring cells is reported, and a null list counts as 0.
			List<NeighboringCellInfo> neighboringList = telephonyManager.getNeighboringCellInfo();
			int neighborCount = (neighboringList != null) ? neighboringList.size()
					: 0;

			StringBuilder sb = new StringBuilder();
			sb.append("[");
			sb.append(mcc);
			sb.append(",");
			sb.append(mnc);
			sb.append(",");
			sb.append(lac);
			sb.append(",");
			sb.append(cid);
			sb.append(",");
			sb.append(neighborCount);
			sb.append("]");

			return sb.toString();

		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The "null" check ignores case, so "NULL" and "Null" also count as empty.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.equals("") || s.equalsIgnoreCase("null");
	}

	public static String getModel() {
		String ret = android.os.Build.MODEL;

		if (!isNullOrEmpty(ret))
		{
			return ret;
		}

		return "";
	}

	/**
	 * Lookup order is preferences, then the cached file, then a fresh id. A non-empty value at an
	 * earlier stage returns at once. When refreshAvailableSize returns false, the file is neither
	 * read nor written.
	 */
	public static String getDeviceUniqueId(Context context) {

		final String DEVID_FILENAME = "device.txt";

		String deviceId = "";
		File devFile = null;

		deviceId = SharedPreferencesManager.INSTANCE.getSharedPreferences()
				.getString("deviceId", "");

		if (!StringUtil.isEmpty(deviceId)) {
			return deviceId;
		} else {
			boolean freeSpaceAvailable = FileUtil.refreshAvailableSize();
			if (freeSpaceAvailable) {
				devFile = new File(FileUtil.getCacheDir(), DEVID_FILENAME);
				if (devFile.exists()) {
					try {
						StringBuffer buffer = new StringBuffer("");
						FileReader fr = new FileReader(devFile);
						BufferedReader br = new BufferedReader(fr);
						String line = "";
						// All lines are joined without separators into one id string.
						while ((line = br.readLine()) != null) {
							buffer.append(line);
						}
						String result = buffer.toString();
						br.close();
						fr.close();
						// An empty file falls through to generating a new id, as do read errors,
						// which are only printed.
						if (!StringUtil.isEmpty(result)) {
							deviceId = result;
							return deviceId;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		// 生成一个DeviceId
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();

		// IMEIs of six or more characters are normalised to exactly 15. Shorter ones are
		// left-padded with '0', so "123456" becomes "000000000123456", and longer ones keep their
		// first 15 characters. Empty or shorter values use a random id instead.
		if (!StringUtil.isEmpty(deviceId) && deviceId.length() >= 6) {
			
			if (deviceId.length() < 15) {// 不足15位，从头加0
				StringBuilder sb = new StringBuilder(deviceId);
				while (true) {
					// insert(0, 0) inserts the int 0 as the text "0". The loop always reaches
					// length 15 because it starts below 15 and grows by one each pass.
					sb.insert(0, 0);
					if (sb.toString().length() == 15) {
						deviceId = sb.toString();
						break;
					}
				}
			}else if(deviceId.length() > 15){//大于15位,截取前15位
				deviceId = deviceId.substring(0, 15);
			}
			
			
		}else{
			deviceId = generateRandomDeviceId(context);
		}

		// commit writes synchronously, so the id is stored in preferences before the file step
		// runs.
		SharedPreferencesManager.INSTANCE.getSharedPreferences().edit()
				.putString("deviceId", deviceId).commit();

		boolean freeSpaceAvailable = FileUtil.refreshAvailableSize();
		if (freeSpaceAvailable) {
			devFile = new File(FileUtil.getCacheDir(), DEVID_FILENAME);
		} else {
			return deviceId;
		}

		try {
			if (!devFile.exists()) {
				devFile.createNewFile();
			}

			// The writer opens device.txt in append mode, so any existing content is kept ahead of
			// the new id.
			FileWriter fw = new FileWriter(devFile, true);
			PrintWriter pw = new PrintWriter(fw);
			pw.print(deviceId);
			pw.flush();
			pw.close();
			fw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	public static String getFormattedTime() {
		Date d = new Date();
		// The pattern gives the zone name, date, 24-hour time and abbreviated weekday in the
		// default locale. The time zone is fixed to GMT+8 whatever the device zone is.
		SimpleDateFormat sdf = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss EEE");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		return sdf.format(d);
	}

	public static String getImei(Context context) {

		String ret = "";

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ret = tm.getDeviceId();

		if (!isNullOrEmpty(ret))
		{
			return ret;
		}

		return "";

	}

	public static String getOsVersion() {

		String ret = android.os.Build.VERSION.RELEASE;//OS版本的字符串表示

		if (!isNullOrEmpty(ret))
		{
			return ret;
		}

		return "";

	}

	public static String getImsi(Context context) {

		String ret = "";

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ret = tm.getSubscriberId(); // 获取手机IMSI mobile country code+sim_card_no

		if (!isNullOrEmpty(ret))
		{
			return ret;
		}

		return "";

	}

	/**
	 * Returns "" unless the Wi-Fi network is connected or connecting.
	 */
	public static String getWifiIpAddress(Context context) {

		String ret = "";

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (info != null && info.isConnectedOrConnecting()) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			int ipAddress = wi.getIpAddress();
			ret = intToIp(ipAddress);
		}

		return ret;
	}

	/**
	 * Returns true whenever starting an "su" process succeeds, because a started Process always
	 * supplies an output stream. Only an IOException from exec yields false.
	 */
	public static boolean isRooted() {
		OutputStream ost = null;
		try {
			Process p = Runtime.getRuntime().exec("su");
			ost = p.getOutputStream();

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ost != null)
			return true;
		else
			return false;
	}


	public static String getLanguage(Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		// Only the language part is returned, for example "zh" for zh_CN.
		Locale l = config.locale;//如：zh_CN, en_US
		String language = l.getLanguage();
		return language;
	}


	public static String getMacAddress(Context context) {

		String ret = "";

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		ret = info.getMacAddress();

		if (!isNullOrEmpty(ret))
		{
			return ret;
		}
		return "";

	}

	/**
	 * The generator is seeded with the current time, so two calls in the same millisecond give the
	 * same id. The number has at most 11 characters, so it is always left-padded with '0' to 15.
	 * For example, 12345 becomes 000000000012345.
	 */
	public static String generateRandomDeviceId(Context context) {
		Random r = new Random(System.currentTimeMillis());
		String deviceId = String.valueOf(Math.abs(r.nextInt()));

		if(!StringUtil.isEmpty(deviceId)) {
			if (deviceId.length() < 15) {// 不足15位，从头加0
				StringBuilder sb = new StringBuilder(deviceId);
				while (true) {
					sb.insert(0, 0);
					if (sb.toString().length() == 15) {
						deviceId = sb.toString();
						break;
					}
				}
			} else if (deviceId.length() > 15) {// 大于15位,截取前15位
				deviceId = deviceId.substring(0, 15);
			}
		}
		
		return deviceId;
	}


	/**
	 * Returns {width, height} in pixels for the default display.
	 */
	public static int[] getScreenSize(Context context) {
		int[] size = new int[2];

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		size[0] = width;
		size[1] = height;

		return size;
	}

	/**
	 * Unlike getMacAddress, this reads the MAC only while Wi-Fi is connected or connecting. The
	 * value is not passed through isNullOrEmpty, so it can be null.
	 */
	public static String getWifiMacAddress(Context context) {

		String ret = "";

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (info != null && info.isConnectedOrConnecting()) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			ret = wi.getMacAddress();

		}

		return ret;
	}
}

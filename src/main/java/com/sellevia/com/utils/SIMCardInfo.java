/*
 * Reads SIM and phone-number details from the system TelephonyManager and checks strings against
 * mobile-number patterns. The instance methods use the manager fetched once in the constructor;
 * the static ones fetch it per call from the given Context.
 */
package com.sellevia.com.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SIMCardInfo {

	private TelephonyManager telephonyManager;
	private String IMSI;

	public SIMCardInfo(Context context) {
		telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
	}

	public String getSimSerialNumber() {
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * Maps the subscriber ID's leading digits to a carrier name, returning null when there is no
	 * ID or no listed prefix matches; the ID is also kept in the IMSI field.
	 */
	public String getProvidersName() {
		String ProvidersName = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		IMSI = telephonyManager.getSubscriberId();
		if (IMSI == null) {
			return ProvidersName;
		}
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}
		return ProvidersName;
	}

	/**
	 * 取本机号码
	 * 
	 * @return
	 */
	public static String obtainMobile(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String telNum = tm.getLine1Number();
		return telNum;
	}

	public static String getSIMOperator(Context ctx) {
		if (ctx != null) {
			TelephonyManager iPhoneManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			String iNumeric = iPhoneManager.getSimOperator();
			if (iNumeric != null && iNumeric.length() > 0) {
				if (iNumeric.equals("46000") || iNumeric.equals("46002")
						|| iNumeric.equals("46007")) {
					return "CMCC";
				} else if (iNumeric.equals("46001")) {
					return "CU";
				} else if (iNumeric.equals("46003")) {
					return "CT";
				}
			}
		}
		// Null covers a null context, an empty or missing operator string, and any code not listed
		// above.
		return null;
	}

	/**
	 * Example: "13812345678" matches (1, 3, then nine digits); "12812345678" fails on its second
	 * digit, and a ten-digit number fails on length.
	 */
	public static boolean isTelePhoneNo(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		return mobiles.matches(telRegex);
	}

	public static boolean isChinaUnionPhoneNo(String mobiles) {
		String telRegex = "[1][358][01256]\\d{8}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}

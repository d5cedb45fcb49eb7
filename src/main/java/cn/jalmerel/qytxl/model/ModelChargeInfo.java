/*
 * Holds user type, sign, charge date, Android version and URL, plus the device id and the charge
 * date parsed into a Date. It can be built from a JSON object or from a string map. SaveCharInfo
 * writes the fields to the "CharInfo" preferences, and LoadChargeInfo reads them back through the
 * map constructor. IsCanUse compares the current time against the parsed date.
 */
package cn.jalmerel.qytxl.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.jalmerel.qytxl.util.StringUtil;
import cn.jalmerel.qytxl.util.UIUtils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelChargeInfo {
	public int UserType;
	public String ChargeDate;
	public String Sign;
	public int AndroidVersion = 0;
	public String AndroidUrl = "";
	public String DeviceId;
	public Date DateUse;

	/**
	 * Every value arrives as a string: numeric fields go through StringUtil.ParseToInt, and
	 * ChargeDate is parsed with yyyy-MM-dd into DateUse. The device id is read from
	 * TelephonyManager, not from the map.
	 */
	public ModelChargeInfo(HashMap<String,String> map, Context context){
		this.UserType = StringUtil.ParseToInt(map.get("UserType"));
		this.Sign = map.get("Sign");
		this.ChargeDate = map.get("ChargeDate");
		this.AndroidVersion = StringUtil.ParseToInt(map.get("AndroidVersion"));
		this.AndroidUrl = map.get("AndroidUrl");

		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		this.DeviceId = telephonyManager.getDeviceId();

		this.DateUse = UIUtils.getDate(ChargeDate, "yyyy-MM-dd");
	}

	public ModelChargeInfo(JSONObject jsondata, Context context) {
		// UserType, Sign and ChargeDate are required. If one is missing, the JSONException is only
		// printed, and each field after it keeps its default, including DeviceId and DateUse.
		try {
			this.UserType = jsondata.getInt("UserType");
			this.Sign = jsondata.getString("Sign");
			this.ChargeDate = jsondata.getString("ChargeDate");
			if (jsondata.has("AndroidVersion")) {
				this.AndroidVersion = jsondata.getInt("AndroidVersion");
			}
			if (jsondata.has("AndroidUrl")) {
				this.AndroidUrl = jsondata.getString("AndroidUrl");
			}
			TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			this.DeviceId = telephonyManager.getDeviceId();

			this.DateUse = UIUtils.getDate(ChargeDate, "yyyy-MM-dd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public int getAndroidVersion() {
		return AndroidVersion;
	}

	public void setAndroidVersion(int androidVersion) {
		AndroidVersion = androidVersion;
	}

	public String getAndroidUrl() {
		return AndroidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		AndroidUrl = androidUrl;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public Date getDateUse() {
		return DateUse;
	}

	public void setDateUse(Date dateUse) {
		DateUse = dateUse;
	}

	public String getChargeDate() {
		return ChargeDate;
	}

	public void setChargeDate(String chargeDate) {
		ChargeDate = chargeDate;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public void SaveCharInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CharInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// UserType is stored as a string and AndroidVersion as an int. DeviceId and DateUse are
		// not stored, since loading rebuilds them.
		editor.putString("UserType", "" + this.UserType);
		editor.putString("Sign", this.Sign);
		editor.putString("ChargeDate", this.ChargeDate);
		editor.putInt("AndroidVersion", this.AndroidVersion);
		editor.putString("AndroidUrl", this.AndroidUrl);
		editor.commit();
	}

	public static ModelChargeInfo LoadChargeInfo(Context context) {
		HashMap<String, String> hm  = new HashMap<String,String>();
		SharedPreferences sp = context.getSharedPreferences("CharInfo", Context.MODE_PRIVATE);
		hm.put("UserType", sp.getString("UserType", "0"));
		hm.put("Sign", sp.getString("Sign", ""));
		hm.put("ChargeDate", sp.getString("ChargeDate", ""));
		// The stored int is turned back into text because the map constructor parses every value
		// from strings. An empty store yields UserType 0, AndroidVersion 0, and empty Sign,
		// ChargeDate and AndroidUrl.
		hm.put("AndroidVersion", "" + sp.getInt("AndroidVersion", 0));
		hm.put("AndroidUrl", sp.getString("AndroidUrl", ""));
		return new ModelChargeInfo(hm, context);
	}


	public boolean IsCanUse() {
		// Returns true while now is at or before DateUse, so an equal time still counts as usable.
		Date dtNow = new Date(System.currentTimeMillis());
		return dtNow.getTime() <= this.DateUse.getTime();
	}
}

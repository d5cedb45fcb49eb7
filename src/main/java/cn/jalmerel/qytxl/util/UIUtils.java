/*
 * Small Android helpers for converting between dates and strings with a caller-given pattern,
 * sending the user-list-changed broadcast, and reading a channel ID. LoadChannelID relies on
 * getResFileContent, which reads mmiap.xml through the class loader. It then pulls the text of the
 * channel tag out with an XML pull parser. Read and parse errors are absorbed: an unparsable date
 * yields the current time, and a missing or unreadable file yields an empty channel ID.
 */
package cn.jalmerel.qytxl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UIUtils {

	public static String ACION_UserListChangeBoradcast = "ACION_UserListChangeBoradcast";

	@SuppressLint("SimpleDateFormat")
	public static Date getDate(String time, String formatStr) {

		// The current time is the fallback returned when time does not parse with formatStr.
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat format = new SimpleDateFormat(formatStr);

		try {
			date = format.parse(time);
		} catch (ParseException e) {

		}

		return date;

	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateStr(Date time, String formatStr) {

		SimpleDateFormat format = new SimpleDateFormat(formatStr);

		return format.format(time);

	}

	public static void SendUserListChangeBoradcast(Context context) {
		// The intent carries only the action and no extras, so receivers learn just that the list
		// changed.
		Intent mIntent = new Intent(ACION_UserListChangeBoradcast);
		context.sendBroadcast(mIntent);
	}

	/**
	 * Lines are joined without their line breaks. Returns null when the resource is missing or a
	 * read fails partway.
	 */
	public static String getResFileContent(Context context) {
		String str = null;
		// mmiap.xml为资源文件名
		String filename = "mmiap.xml";
		InputStream is = context.getClass().getClassLoader()
				.getResourceAsStream(filename);
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			try {
				String line;
				while((line = br.readLine()) != null){
					sb.append(line);
				}
			} catch (IOException e) {
				return str;
			} finally {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			str = sb.toString();
		}
		return str;
	}

	public static String LoadChannelID(Context context) {
		String channelID = "";
		String channleStr = UIUtils.getResFileContent(context);
		if (channleStr != null) {
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				byte[] data = channleStr.getBytes();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				parser.setInput(bais, "utf-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						// If several channel tags exist, the text of the last one wins. A parse
						// error keeps whatever was found before it.
						if ("channel".equals(tag)) {
							channelID = parser.nextText();
						}
						break;
					}
					event = parser.next();
				}
			} catch (XmlPullParserException | IOException e) {
			}
		}
		return channelID;
	}
}

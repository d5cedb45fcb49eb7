/*
 * The constructor pulls out resultStatus and result with getValue; memo is in KEYS only so that it
 * can end the part before it.
 */
package cn.jalmerel.qytxl.recharge;

/**
 * The Alipay pay answer resultStatus={...};memo={...};result={...}, split into its parts; a part
 * that is absent, or an empty answer, gives "".
 */
public class AlipayResult {

	private static final String[] KEYS = { "resultStatus", "memo", "result" };

	private String resultStatus;
	private String result;

	public AlipayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String content, String key) {
		if (content == null)
			return "";
		String prefix = key + "={";
		// A key counts only at the very start or right after ";". For
		// "resultStatus={9000};memo={};result={ok}", the key result is found at ";result={".
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0)
			return "";
		// Moves start past "key={" to the first character of the value.
		start = content.indexOf(prefix, start) + prefix.length();
		// The part runs to the next ";key={" or to the end of the answer.
		int end = content.length();
		// In the example, resultStatus starts at 14 and ";memo={" is at 19, so the raw part is
		// "9000}".
		for (String other : KEYS) {
			int next = content.indexOf(";" + other + "={", start);
			if (next >= 0 && next < end)
				end = next;
		}
		String value = content.substring(start, end).trim();
		// Only one trailing brace is removed, which turns "9000}" into "9000".
		return value.endsWith("}") ? value.substring(0, value.length() - 1) : value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

/*
 * Static helpers for recognising phone numbers inside text. GetNumArray splits a string into
 * maximal runs of digits and hyphens, and IsHavePhoneNumberString tests each run against the
 * mobile and landline patterns. IsEqualPhoneNum decides whether two numbers match, allowing a
 * leading 0 or a 3 to 4 character area prefix on landline numbers. IsPhoneNumberString rejects
 * anything the mobile pattern accepts, so no string passes both tests.
 */
package cn.jalmerel.qytxl.util;

import java.util.ArrayList;

public class StringUtil {
	public static Boolean IsHavePhoneNumberString(String strText)
	{
		ArrayList<String> tempArr = GetNumArray(strText);
		for (String string : tempArr) {
			if(IsMobileNumberString(string)) return true;
			if(IsPhoneNumberString(string)) return true;
		}
		return false;
	}
	/**
	 * Returns -1 for text that is not a valid int, so the result alone cannot tell that apart from
	 * a parsed "-1".
	 */
	public static int ParseToInt(String strIntNum)
	{
		try
		{
			return Integer.parseInt(strIntNum);
		}
		catch (NumberFormatException ex)
		{
			return -1;
		}
	}
	
	/**
	 * Only UserInfoContent is checked against the patterns first. Example: PhoneNum 12345678 and
	 * UserInfoContent 01012345678 match: the content is a landline, ends with the number, and is 3
	 * characters longer.
	 */
	public static boolean IsEqualPhoneNum(String PhoneNum,String UserInfoContent)
	{
		if(IsMobileNumberString(UserInfoContent) || IsPhoneNumberString(UserInfoContent))
		{
			if(PhoneNum.equals(UserInfoContent)) return true;
			int PhoneNumLeng = PhoneNum.length();
			int UserInfoContentLeng = UserInfoContent.length();
			if((UserInfoContentLeng > PhoneNumLeng)
					&&(UserInfoContent.equals("0" + PhoneNum) 
							|| (IsPhoneNumberString(UserInfoContent) 
									&& UserInfoContent.endsWith(PhoneNum) 
									&& UserInfoContentLeng - PhoneNumLeng >= 3
									&& UserInfoContentLeng - PhoneNumLeng <= 4)))
				return true;

			if((PhoneNumLeng > UserInfoContentLeng)
					&&(PhoneNum.equals("0" + UserInfoContent)
							|| (IsPhoneNumberString(PhoneNum) 
									&& PhoneNum.endsWith(UserInfoContent) 
									&& PhoneNumLeng - UserInfoContentLeng >= 3
									&& PhoneNumLeng - UserInfoContentLeng <= 4)))
				return true;
		}
		return false;
	}
	public static Boolean IsNumberString(String strNum)
	{
		return strNum.matches("^[0-9-]{1,}$");
	}
	public static Boolean IsMobileNumberString(String strNum)
	{
		// Optional leading 0, then 1, a digit from 2 to 9 and nine more digits, giving 11 digits,
		// or 12 with the 0.
		return strNum.matches("^[0]?1[2-9][0-9]{9}$");
	}
	public static Boolean IsPhoneNumberString(String strNum)
	{
		if(IsMobileNumberString(strNum)) return false;
		// Optional area code (0 plus 2 or 3 digits, optional hyphen), a 7 or 8 digit local number,
		// then an optional hyphen with a 1 to 4 digit extension.
		return strNum.matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,4})?$");
	}
	/**
	 * Each run grows one character at a time while the substring is still all digits or hyphens,
	 * and scanning resumes at the character that ended it. A lone hyphen counts as a run. Example:
	 * "tel 010-1234, x" yields ["010-1234"].
	 */
	public static ArrayList<String> GetNumArray(String strNum)
	{
		String numString,numStringTemp;
		ArrayList<String> ResultArr = new ArrayList<String>();
		int numbegin = 0, numleng = 1;
		while (numbegin < strNum.length())
		{
			numString = "";
			while (numleng + numbegin <= strNum.length())
			{
				numStringTemp = strNum.substring(numbegin, numbegin + numleng);
				if (IsNumberString(numStringTemp) == true)
				{
					numString = numStringTemp;
					numleng++;
				}
				else
				{
					break;
				}
			}
			if (numString.length() > 0)
			{
				ResultArr.add(numString);
				numbegin = numbegin + numleng - 1;
			}
			else
				numbegin += numleng;
			numleng = 1;
		}
		return ResultArr;
	}
}

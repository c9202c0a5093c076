package com.garberia.util.data;

import java.util.regex.Pattern;

/**
 * Input checks of the sign-up and profile screens.
 */
public class DataCheckUtil {

	public static boolean isNull(String str) {
		// Blank text and the literal "null" also count as empty.
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		// 1, then 3 to 9, then nine more digits; nothing else allowed, no spaces or country code.
		return phoneNumber != null && Pattern.matches("^1[3-9]\\d{9}$", phoneNumber);
	}

	/** A user name that is a phone number (shown masked in the community). */
	public static boolean isUsernamePhoneNumber(String userName) {
		return isPhoneNumberValid(userName);
	}

	/** A valid e-mail address. */
	public static boolean checkData(String email) {
		// The last domain label needs two or more letters.
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}

	/** A password of min to max visible ASCII characters (no spaces). */
	public static boolean checkMainData(String str, int min, int max) {
		// min and max go straight into the quantifier: 6 and 16 give {6,16}. The range \x21-\x7E
		// leaves out the space.
		return str != null && Pattern.matches("^[\\x21-\\x7E]{" + min + "," + max + "}$", str);
	}

	/** True when str holds characters a name may not have. */
	public static boolean StringFilter(String str) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?\\\\\"～！＠＃￥％……＆＊（）——＋｜｛｝【】‘；：”“’。，、？]";
		// find() means one such character anywhere is enough, ASCII or full-width.
		return str != null && Pattern.compile(regEx).matcher(str).find();
	}
}

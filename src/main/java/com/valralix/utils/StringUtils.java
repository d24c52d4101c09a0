package com.valralix.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Static helpers for text: links in messages, number formatting, version compare and input
 * checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Returns the first web link found in the text, or null when there is none. For example,
     * "look at www.example.com now" gives "www.example.com".
     */
    public static String isContainUrl(String text) {
        if (TextUtils.isEmpty(text)) return null;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * True only for a non-empty string that is a whole web URL.
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) return false;
        return Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * Compares dotted version strings part by part as numbers: "1.6.0" vs "1.10" gives a negative
     * value, equal versions give 0. A missing part counts as 0, so "1.6" equals "1.6.0".
     */
    public static int versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int length = Math.max(vals1.length, vals2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < vals1.length ? parseVersionPart(vals1[i]) : 0;
            int v2 = i < vals2.length ? parseVersionPart(vals2[i]) : 0;
            if (v1 != v2) {
                return Integer.signum(v1 - v2);
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        // Only the leading digits count, so "3-beta" is 3.
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    public static String formattedNumber(int number) {
        return formattedNumber((long) number);
    }

    public static String formattedNumber(Integer number) {
        return formattedNumber(number == null ? 0L : number.longValue());
    }

    /**
     * Groups thousands with commas: 1234567 gives "1,234,567".
     */
    public static String formattedNumber(long number) {
        return String.format(Locale.US, "%,d", number);
    }

    /**
     * Two decimals at most, without trailing zeros, with thousands grouped: 2.5 gives "2.5",
     * 1234.567 gives "1,234.57".
     */
    public static String formatDouble(double value) {
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    public static String formatDouble(Double value) {
        return formatDouble(value == null ? 0.0 : value.doubleValue());
    }

    /**
     * Re-reads text whose UTF-8 bytes were decoded as ISO-8859-1 (as some link previews arrive).
     * Text that is not of that kind is returned unchanged.
     */
    public static String convertStringToUTF8(String text) {
        if (TextUtils.isEmpty(text)) return text;
        try {
            for (int i = 0; i < text.length(); i++) {
                // A char above 0xFF cannot come from an ISO-8859-1 decoding.
                if (text.charAt(i) > 0xFF) return text;
            }
            String decoded = new String(text.getBytes("ISO-8859-1"), "UTF-8");
            // An invalid UTF-8 sequence shows up as the replacement char: keep the original then.
            return decoded.indexOf('\uFFFD') >= 0 ? text : decoded;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidEmail(String email) {
        return isValidEmail((CharSequence) email);
    }

    /**
     * 6 to 15 digits, an optional leading plus, spaces and dashes ignored.
     */
    public static boolean isValidPhoneNumber(CharSequence phone) {
        if (TextUtils.isEmpty(phone)) return false;
        String digits = phone.toString().replaceAll("[\\s-]", "");
        return digits.matches("\\+?\\d{6,15}") && Patterns.PHONE.matcher(phone).matches();
    }
}

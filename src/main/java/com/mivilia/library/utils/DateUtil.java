/*
 * Formats dates with a pattern and parses date strings in a few fixed forms, returning null or an
 * empty string instead of throwing on bad input. Every formatter is made per call with the default
 * locale.
 */
package com.mivilia.library.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：日期格式化与解析
 */
public class DateUtil {

    /**
     * Tried in this order, longest first: SimpleDateFormat.parse accepts a leading match, so
     * trying the day-only pattern first would accept a full timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 功能：当前时间按 pattern 格式化
     */
    public static String getDateString(String pattern) {
        return getDateString(new Date(), pattern);
    }

    public static String getDateString(Date date, String pattern) {
        // A null date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat per call, because instances of that class keep mutable state and
        // must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDateTimeFormat(String pattern, Date date) {
        return getDateString(date, pattern);
    }

    public static String getFormatTime(String pattern) {
        return getDateString(new Date(), pattern);
    }

    /**
     * 功能：解析 "yyyy-MM-dd HH:mm:ss"（也接受 "yyyy-MM-dd" 和毫秒数），失败返回 null
     */
    public static Date getFormatDateLongTime(String dateString) {
        return parse(dateString);
    }

    public static Date setStringToDate(String dateString) {
        return parse(dateString);
    }

    /**
     * 功能：把日期字符串转为 pattern 格式，无法解析时原样返回
     */
    public static String formatDateString(String pattern, String dateString) {
        Date date = parse(dateString);
        // Unparseable input comes back unchanged, so callers always get some text to show.
        return date == null ? dateString : getDateString(date, pattern);
    }

    private static Date parse(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        String value = dateString.trim();
        // An all-digit string is read as milliseconds since the epoch, for example "0" gives the
        // epoch itself; a digit string too long for a long throws NumberFormatException from
        // parseLong.
        if (TextUtils.isDigitsOnly(value)) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PATTERNS) {
            try {
                // The first pattern that parses wins; a ParseException just moves on to the next.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}

package com.ixvalio.androidcommon.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date to text and back with a pattern; the one-argument form uses the plain date "yyyy-MM-dd".
 */
public class DateHelper {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    public static String convertStringFromDate(Date date) throws ParseException {
        return convertStringFromDate(date, DEFAULT_PATTERN);
    }

    /**
     * A null date throws, so callers that allow a missing date wrap the call.
     */
    public static String convertStringFromDate(Date date, String pattern) throws ParseException {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        return new SimpleDateFormat(pattern, new Locale("pt", "BR")).format(date);
    }

    /**
     * Same as convertStringFromDate, for date and time patterns.
     */
    public static String convertStringFromDateTime(Date date, String pattern) throws ParseException {
        return convertStringFromDate(date, pattern);
    }

    public static Date convertDateFromString(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("text is null", 0);
        }
        return new SimpleDateFormat(pattern, new Locale("pt", "BR")).parse(text);
    }
}

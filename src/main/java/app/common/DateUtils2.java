/*
 * Formats, parses and compares dates with SimpleDateFormat patterns and Calendar fields in the
 * device's default time zone and locale. The parsing helpers return 0 or an empty string on bad
 * input instead of throwing. The day tests for formatted strings build on parseTime and then
 * isSameDate or isSameDayByMillis, so a failed parse is compared as the epoch instant. A new
 * formatter is created on every call, so no formatter object is shared between callers.
 */
package app.common;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
    public static final String FORMAT_DATE_TIME_MINUTE = "yyyy-MM-dd HH:mm"; // SimpleDateFormat
    public static final String FORMAT_SLASH_DATE_TIME_MINUTE = "yyyy/MM/dd HH:mm"; // SimpleDateFormat
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss"; // SimpleDateFormat
    public static final String FORMAT_SHORT_DATE_TIME = "MM/dd HH:mm:ss"; // SimpleDateFormat
    public static final String FORMAT_DATE = "yyyy-MM-dd"; // SimpleDateFormat
    public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd"; // SimpleDateFormat
    public static final String FORMAT_MONTH_DAY = "MM/dd"; // SimpleDateFormat
    public static final String FORMAT_TIME = "HH:mm:ss"; // SimpleDateFormat
    public static final String FORMAT_TIME_MINUTE = "HH:mm"; // SimpleDateFormat
    public static final String FORMAT_MINUTE_SECOND = "mm:ss"; // SimpleDateFormat

    /**
     * Millisecond constants; MILLIS_PER_DAY is 86,400,000, which still fits in an int.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    // format 1493974938766, yyyy-MM-dd HH:mm:ss
    public static String formatMillis(long milliseconds, String format) {
        return formatDate(new Date(milliseconds), format);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String formatElapsed(long start, long end) {
        // The difference is taken as an absolute value, so argument order does not matter; e.g.
        // 2500 ms is reported as 2 whole seconds and a remainder of 500.
        long deltaMillis = start > end ? start - end : end - start;
        return "共耗时：" + deltaMillis / 1000 + "秒" + deltaMillis % 1000 + "微妙";
    }

    // "yyyy-MM-dd HH:mm" input; returns the time part for today, otherwise the date part
    public static String formatSmartTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        String result = "";
        try {
            // Parsing and reformatting with the same pattern gives normalised text, so splitting
            // on its single space yields exactly the date and the time; e.g. "2020-01-02 08:05"
            // gives "08:05" on that day and "2020-01-02" on any other.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_MINUTE);
            Date dateByCustomFormat = simpleDateFormat.parse(timeStr);
            String[] msgTimes = simpleDateFormat.format(dateByCustomFormat).split(" ");
            if (isSameDate(dateByCustomFormat, new Date())) {
                result = msgTimes[1];
            } else {
                result = msgTimes[0];
            }
        } catch (Exception ignore) {
        }
        // Any parse failure leaves result as the empty string.
        return result;
    }

    public static int daysBetween(Date start, Date end) {
        int days = 0;
        if (start == null || end == null) {
            return days;
        }
        try {
            // Both dates are truncated to local midnight before subtracting, so only calendar days
            // count: start 23:00 and end 01:00 the next day give 1, and an end before the start
            // gives a negative count.
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long time1 = cal.getTimeInMillis();

            cal.setTime(end);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long time2 = cal.getTimeInMillis();
            // Rounding instead of truncating keeps a 23- or 25-hour daylight-saving day counted as
            // one whole day.
            long between_days = Math.round((double) (time2 - time1) / MILLIS_PER_DAY);

            days = (int) between_days;
            return days;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getHourOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns 0 both for empty input and for text that does not match the pattern, so 0 stands for
     * failure as well as the epoch instant.
     */
    public static long parseTime(String timeStr, String format) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        long time = 0;
        try {
            time = dateFormat.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Midnight at the start of the current day in the default time zone, as epoch milliseconds.
     */
    public static long getDayStartTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    public static boolean isSameDayByMillis(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        return isSameDay(calendar1, calendar2);
    }

    /**
     * Same day means equal year and equal day of year; false when either calendar is null.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        boolean isSameDay = false;
        if (calendar1 != null && calendar2 != null) {
            int year1 = calendar1.get(Calendar.YEAR);
            int year2 = calendar2.get(Calendar.YEAR);
            int dayOfYear1 = calendar1.get(Calendar.DAY_OF_YEAR);
            int dayOfYear2 = calendar2.get(Calendar.DAY_OF_YEAR);
            isSameDay = (year1 == year2) && (dayOfYear1 == dayOfYear2);
        }
        return isSameDay;
    }

    /**
     * An unparseable string becomes 0 through parseTime and is then compared as that instant.
     */
    public static boolean isTodayFormatted(String dateTimeStr, String sourceFormat) {
        long time = parseTime(dateTimeStr, sourceFormat);
        Date date = new Date(time);
        return isSameDate(date, new Date(System.currentTimeMillis()));
    }

    /**
     * Compares year, month and day of month in the default time zone, the same test isSameDay
     * makes through day of year.
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(date1);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(date2);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Yesterday is the calendar day containing the instant exactly 24 hours before now.
     */
    public static boolean isYesterday(long time) {
        return isSameDayByMillis(time, System.currentTimeMillis() - MILLIS_PER_DAY);
    }

    public static boolean isYesterdayFormatted(String dateTimeStr, String sourceFormat) {
        long time = parseTime(dateTimeStr, sourceFormat);
        return isYesterday(time);
    }

}

/*
 * Static date and time helpers that measure day, minute and second gaps, parse and format strings
 * with SimpleDateFormat, and turn days into Chinese weekday and relative-day labels. Calendar work
 * goes through Calendar.getInstance(), so results follow the device's default time zone. The
 * day-count helpers build on startOfDay, which cuts a timestamp back to local midnight. The today,
 * tomorrow and yesterday checks build on isSameDay and shift the current time by whole 24-hour
 * steps. Most parse and format helpers catch exceptions and return 0, null or an empty string, but
 * formatDateUnchecked and formatDate(long, String) let them through. Each call builds its own
 * formatter, so no formatter is shared.
 */
package app.common;

import android.text.TextUtils;

import com.melvinex.core.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils3 {

    /**
     * Durations in milliseconds. DAY_MS is a fixed 24 hours, so adding it to a timestamp can land
     * on a different wall-clock hour across a daylight saving change.
     */
    public static final int SECOND_MS = 1000;

    public static final int MINUTE_MS = 60000;

    public static final int HOUR_MS = 3600000;

    public static final int DAY_MS = 86400000;

    /**
     * Counts calendar days between two instants in either order. Both are first cut back to local
     * midnight, so 23:00 on one day and 01:00 on the next give 1, while 01:00 and 23:00 on the
     * same day give 0.
     */
    public static int diffDays(long start, long end) {
        long startOfDayStart = startOfDay(start);
        long startOfDayEnd = startOfDay(end);

        // Rounded to the nearest whole day, so a 23- or 25-hour daylight saving day counts as one.
        return (int) Math.round((double) Math.abs(startOfDayEnd - startOfDayStart) / DateUtils3.DAY_MS);
    }

    /**
     * A null on either side gives 0, the same result as two instants on the same day.
     */
    public static int diffDays(Date start, Date end) {
        if(start == null || end == null) {
            return 0;
        }

        return diffDays(start.getTime(), end.getTime());
    }

    /**
     * Unlike diffDays, keeps the sign: a later start than end gives a negative count. The quotient
     * is rounded to the nearest whole day.
     */
    public static int diffDaysSigned(long start, long end) {
        long startOfDayStart = startOfDay(start);
        long startOfDayEnd = startOfDay(end);

        return (int) Math.round((double) (startOfDayEnd - startOfDayStart) / DateUtils3.DAY_MS);
    }

    /**
     * The count is absolute, so a timestamp three days ahead and one three days back both give 3.
     */
    public static int diffDaysFromNow(long start) {
        return diffDays(start, System.currentTimeMillis());
    }

    public static int diffDaysFromNow(Date start) {
        if(start == null) {
            return 0;
        }

        return diffDaysFromNow(start.getTime());
    }

    /**
     * Integer division truncates and the order of the arguments does not matter: a gap of 119,999
     * ms gives 1 minute.
     */
    public static int diffMinutes(long start, long end) {
        return (int) (Math.abs(end - start) / MINUTE_MS);
    }

    /**
     * A null gives 0. The Calendar round trip yields the same epoch milliseconds as
     * Date.getTime().
     */
    public static int diffMinutes(Date start, Date end) {
        if(start == null || end == null) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        long startTime = calendar.getTimeInMillis();
        calendar.setTime(end);
        long endTime = calendar.getTimeInMillis();
        return diffMinutes(startTime, endTime);
    }

    /**
     * Truncates like diffMinutes: a gap of 1,999 ms gives 1 second.
     */
    public static int diffSeconds(long start, long end) {
        return (int) (Math.abs(end - start) / SECOND_MS);
    }

    /**
     * Zeroes the hour, minute, second and millisecond fields in the default time zone. For
     * example, 14:35:20.500 becomes 00:00:00.000 of the same local day.
     */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns 0 when StringUtils.areNotEmpty rejects the inputs, when the parse result is null, or
     * on any exception. A real timestamp at the epoch therefore looks the same as a failure. The
     * pattern is read with Locale.CHINA, which matters for month or weekday names in the text.
     */
    public static long parseStartOfDay(String dateStr, String pattern) {
        if(!StringUtils.areNotEmpty(dateStr, pattern)) {
            return 0;
        }

        DateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);

        try {
            Date date = format.parse(dateStr);
            if(date == null) {
                return 0;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return startOfDay(calendar.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // 把DAY_OF_WEEK转为中文星期并加上前缀
    public static String formatWeekday(int weekday, String prefix) {
        String weekdayStr ="";
        // Only Calendar.SUNDAY through SATURDAY (1 to 7) match a case. Any other value leaves
        // weekdayStr empty, so only the prefix is returned.
        switch (weekday) {
            case Calendar.SUNDAY:
                weekdayStr = "日";
                break;
            case Calendar.MONDAY:
                weekdayStr = "一";
                break;
            case Calendar.TUESDAY:
                weekdayStr = "二";
                break;
            case Calendar.WEDNESDAY:
                weekdayStr = "三";
                break;
            case Calendar.THURSDAY:
                weekdayStr = "四";
                break;
            case Calendar.FRIDAY:
                weekdayStr = "五";
                break;
            case Calendar.SATURDAY:
                weekdayStr = "六";
                break;
        }
        return prefix + weekdayStr;
    }

    public static int getConstantOne() {
        return 1;
    }

    // 获取某个时间戳对应的星期
    public static String getWeekdayString(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return getWeekdayString(calendar);
    }

    // 获取某个时间戳对应的星期, weekday前缀
    public static String getWeekdayWithPrefix(long time, String prefix) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return formatWeekday(week, prefix);
    }

    // 使用"周"作为前缀
    public static String getWeekdayString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        // 当前星期
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        return formatWeekday(week, "周");
    }

    //根据WeekStartDay计算 某一天 所在周的第一天
    public static Calendar getWeekStart(long time, int firstDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int dayOfWeekOfCalendar = calendar.get(Calendar.DAY_OF_WEEK);

        // Moves back 0 to 6 days to the most recent firstDay and keeps the time of day. Only
        // SUNDAY, MONDAY and SATURDAY are recognised; any other firstDay behaves like SUNDAY. The
        // SATURDAY offset is already 7 - dayOfWeek shifted down by a week.
        int daysToAdd = Calendar.SUNDAY - dayOfWeekOfCalendar;
        if (firstDay == Calendar.SUNDAY) {
            daysToAdd = Calendar.SUNDAY - dayOfWeekOfCalendar;
        } else if (firstDay == Calendar.MONDAY) {
            daysToAdd = Calendar.MONDAY - dayOfWeekOfCalendar;
        } else if (firstDay == Calendar.SATURDAY) {
            daysToAdd = -dayOfWeekOfCalendar;
        }

        // Brings the offset into -6..0. On a Sunday with firstDay MONDAY, 2 - 1 = 1 becomes -6,
        // which is the previous Monday. On a Saturday with firstDay SATURDAY, -7 becomes 0, which
        // is the same day.
        if (daysToAdd > 0) {
            daysToAdd -= 7;
        } else if (daysToAdd <= -7) {
            daysToAdd += 7;
        }

        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd);

        return calendar;
    }

    public static boolean isTheDayAfterTomorrow(long requestDate) {
        // Shifts now by exactly 48 hours and then compares calendar days through isSameDay.
        return isSameDay(requestDate, System.currentTimeMillis() + 2 * DAY_MS);
    }

    public static boolean isDaytime() {
        return isDaytimeHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public static boolean isDaytimeHour(int hour) {
        // Daytime runs from 06:00 up to but not including 18:00: hour 17 counts as daytime, hour
        // 18 does not.
        return hour >= 6 && hour < 18;
    }

    public static boolean isDaytime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return isDaytimeHour(calendar.get(Calendar.HOUR_OF_DAY));
    }

    //  isInTimeRange用于判断现在时刻是否在给出的时间区间内
    //  参数为空或解析出错时返回true
    public static boolean isInTimeRange(String rangeHourBegin, String rangeHourEnd) {
        // The bounds and the current time are all parsed with the same HH:mm pattern. Each becomes
        // an offset on the same base day, so the comparison ignores the real date.
        DateFormat hourMinuteDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String curDateString = hourMinuteDateFormat.format(Calendar.getInstance().getTime());

        // The early-return guard's result depends on StringUtils.areNotEmpty.
        if (!StringUtils.areNotEmpty(rangeHourBegin, rangeHourEnd, curDateString)) {
            return true;
        }

        long beginTimeInMillis, curTimeInMillis, endTimeInMillis = 0;

        try {
            beginTimeInMillis = hourMinuteDateFormat.parse(rangeHourBegin).getTime();
            curTimeInMillis = hourMinuteDateFormat.parse(curDateString).getTime();

            // The lenient parser reads 24:00 as 00:00 of the following day. An end of 00:00
            // therefore means the close of the day, and a range such as 08:00 to 00:00 keeps end
            // after begin and takes the plain branch.
            if (rangeHourEnd.equals("00:00")) {
                rangeHourEnd = "24:00";
            }

            endTimeInMillis = hourMinuteDateFormat.parse(rangeHourEnd).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

        if (endTimeInMillis < beginTimeInMillis) { //存在例如10:00 到第二天的4:00
            // Take a range of 22:00 to 04:00. A current time of 03:00 is before the end and gives
            // true; 23:00 is at or after the begin and gives true; 12:00 lies between the two and
            // gives false.
            if(curTimeInMillis < endTimeInMillis) {
                return true;
            }

            if(curTimeInMillis < beginTimeInMillis) {
                return false;
            } else {
                return true;
            }
        } else {
            // The begin is inclusive and the end is exclusive: for 09:00 to 17:00, 17:00 itself
            // falls outside.
            return curTimeInMillis >= beginTimeInMillis && curTimeInMillis < endTimeInMillis;
        }
    }

    public static boolean isSameDay(long timeInMillis1, long timeInMillis2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeInMillis1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeInMillis2);
        return isSameDay(calendar1, calendar2);
    }

    // 判断两个日历是否是同一天
    public static boolean isSameDay(Calendar day1, Calendar day2) {
        // Compares YEAR and DAY_OF_YEAR as each Calendar reports them, so each calendar is judged
        // in its own time zone. A null on either side gives false.
        if (day1 == null || day2 == null) {
            return false;
        }
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isTomorrow(long time){
        return isSameDay(time, System.currentTimeMillis() + DAY_MS);
    }

    public static boolean isYesterday(long time) {
        return isSameDay(time, System.currentTimeMillis() - DAY_MS);
    }

    public static Date parseDate(String dateString, String dateFormat) {
        if (TextUtils.isEmpty(dateString) || TextUtils.isEmpty(dateFormat)) {
            return null;
        }

        // Returns null for empty input or any parse exception, so callers must check for null.
        DateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 按照给定格式格式化时间(使用中文环境)
     */
    public static String formatDate(Date date, String dateFormat) {
        if (date == null || TextUtils.isEmpty(dateFormat)) {
            return "";
        }

        String dateString = "";

        // The SimpleDateFormat constructor sits outside the try block, so an invalid pattern
        // throws IllegalArgumentException to the caller.
        DateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);

        try {
            dateString = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateString;
    }

    static public String padTwoDigits(int n) {
        // Pads by text length only: 7 gives 07, 12 stays 12, and -5 stays -5 because its text
        // already has two characters.
        return String.valueOf(n).length() > 1 ? String.valueOf(n) : "0" + n;
    }

    /**
     * 按照给定格式格式化时间戳
     */
    public static String formatDate(long timeInMilliseconds, String dateFormat) {
        // Unlike formatDate(Date, String), this skips the null and empty checks, so a null or
        // invalid pattern throws from formatDateUnchecked.
        Date date = new Date(timeInMilliseconds);
        return formatDateUnchecked(date, dateFormat);
    }

    /**
     * Date转为指定format
     *
     * @param date:待转化的时间
     * @param format:时间格式
     * @return 转化后的string
     */
    public static String formatDateUnchecked(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 获取当前是星期几的数字(星期日为7)
     */
    public static String getWeekdayNumber() {
        Calendar c = Calendar.getInstance();
        // 获取星期是星期几
        int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 gives Monday=1, and Sunday's
        // 0 is remapped to 7.
        if (weekday == 0) {
            weekday = 7;
        }
        return "" + weekday;
    }

    public static String currentDateTime() {
        // This formatter and the later ones built without a Locale argument use the device's
        // default locale, unlike the Locale.CHINA helpers.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    public static String currentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    /**
     * 返回24小时制的当前小时
     */
    public static int currentHour(){
        Calendar rightNow = Calendar.getInstance(Locale.CHINESE);

        return rightNow.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 返回到当前小时的开始点
     */
    public static long currentHourStart() {
        Calendar rightNow = Calendar.getInstance(Locale.CHINESE);

        // Keeps the current hour and zeroes the smaller fields, so 14:37:12.345 becomes
        // 14:00:00.000.
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);

        return rightNow.getTimeInMillis();
    }

    public static String formatMonthDayChinese() {
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日");
        return outputFormat.format(new Date());
    }

    public static String currentCompactDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

    /**
     * 把long型的时间戳转化为 yyyyMMdd
     */
    public static String formatCompactDate(long timeInMillis) {
        // Passing 0 does not give the epoch date. formatTimestamp treats 0 as missing and returns
        // the current time as yyyy-MM-dd HH:mm:ss.
        return formatTimestamp(timeInMillis, "yyyyMMdd");
    }

    public static Date parseCompactDate(String date) {
        // Any exception, such as text that does not fit yyyyMMdd, is logged and the method returns
        // null.
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
            return inputFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatMonthSlashDay(long timeInMillis) {
        return formatTimestamp(timeInMillis, "MM/dd");
    }

    /**
     * Date转为format格式文本
     *
     * @param datetime
     *            ：Date的毫秒值
     * @param format
     *            : 时间format
     * @return ：String
     */
    public static String formatTimestamp(long datetime, String format) {
        // A zero timestamp or an empty pattern falls back to currentDateTime(), so the result may
        // not follow the requested pattern.
        if (TextUtils.isEmpty(format) || datetime == 0) {
            return currentDateTime();
        }
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date d = new Date(datetime);
            str = sdf.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取日期，如:2015-08-19，则此方法返回19
     */
    public static String getDayOfMonth(String dateStr, String formatter) {
        if(!StringUtils.areNotEmpty(dateStr, formatter)) {
            return "";
        }

        DateFormat format = new SimpleDateFormat(formatter, Locale.CHINA);

        try {
            Date date = format.parse(dateStr);
            if(date == null) {
                return "";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.DATE is not padded, so the ninth of a month gives 9, not 09.
            return String.valueOf(calendar.get(Calendar.DATE));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    // 返回24H小时格式的时分, 如13:00
    public static String formatHourOfDay(long timeInMillis) {
        Calendar rightNow = Calendar.getInstance(Locale.CHINESE);
        rightNow.setTimeInMillis(timeInMillis);

        int hourOfDay = rightNow.get(Calendar.HOUR_OF_DAY);

        // The minutes are dropped: 13:45 gives 13:00.
        return StringUtils.format("%02d", hourOfDay) + ":00";
    }

    public static int getHourOfDay(long timeInMillis) {
        Calendar rightNow = Calendar.getInstance(Locale.CHINESE);
        rightNow.setTimeInMillis(timeInMillis);

        return rightNow.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 计算给定时间距离今天的天数减一, 如果结果小于0, 则返回0
     */
    public static int getDaysAgoClamped(long timeInMillis) {
        // diffDaysFromNow is absolute, so past and future dates count alike. A day that is today
        // or one day away gives 0; a day three days away gives 2.
        int daysAgo = diffDaysFromNow(timeInMillis) - 1;

        return daysAgo < 0 ? 0 : daysAgo;
    }

    public static int getDaysAgoClamped(Date date) {
        if(date == null) {
            return 0;
        }

        return getDaysAgoClamped(date.getTime());
    }

    // 把yyyyMMdd格式的日期转为今天、明天、昨天或M月d日
    public static String formatRelativeDay(String date) {
        Date dateObj = parseCompactDate(date);
        // An unparsable or null string yields an empty label.
        if (dateObj == null) {
            return "";
        }

        long dateInMillis = dateObj.getTime();
        // The checks run in order today, tomorrow, yesterday. Any other day falls through to M月d日,
        // which has no zero padding.
        if (isToday(dateInMillis)) {
            return "今天";
        }

        if (isTomorrow(dateInMillis)) {
            return "明天";
        }

        if (isYesterday(dateInMillis)) {
            return "昨天";
        }

        return formatTimestamp(dateInMillis, "M月d日");
    }
}

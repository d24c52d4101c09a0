/*
 * Formats timestamps as relative or pattern-based text and does calendar arithmetic on Date
 * values, using the device's default time zone through Calendar.getInstance. getTimeDisplay relies
 * on isSameDay and getPreviousDate and takes its wording and patterns from string resources. The
 * relativeTime family compares day of year within the same year to choose a SimpleDateFormat
 * pattern. getTimeDisplay and formatDate take seconds, while stringTime and the relative methods
 * take milliseconds. Each call builds its own Calendar and SimpleDateFormat, so calls share no
 * state.
 */
package com.valralix.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.valralix.R;
import com.valralix.models.NearByModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Millisecond units held as int; DAY works out to 86,400,000, which still fits in an int.
     */
    public final static int SECOND = 1000; // 1 second = 1k mini second
    public final static int MINUTE = 60 * SECOND; //1 minute = 60 seconds
    public final static int HOUR = 60 * MINUTE; //1 hour = 60 minutes
    public final static int DAY = 24 * HOUR; //1 day = 24 hours
    /**
     * Same value as DAY, but computed and stored as a long.
     */
    public final static long DAY_MINI_SECOND = 24 * 3600 * 1000L; //1 day = 24 hours

    /**
     * Formats a millisecond timestamp with the caller's SimpleDateFormat pattern in the default
     * locale and time zone.
     */
    public static String stringTime(long timeInMiniSecond, String format) {
        SimpleDateFormat dayFormat = new SimpleDateFormat(format);
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(timeInMiniSecond);
        return dayFormat.format(tempCal.getTime());
    }

    /**
     * Returns empty text for a null context or item or a createdAt of 0; otherwise passes
     * createdAt, in seconds, to the overload below.
     */
    public static String getTimeDisplay(Context context, NearByModel item) {
        if (context == null || item == null || item.createdAt == 0) {
            return "";
        }

        return getTimeDisplay(context,item.createdAt);

    }

    /**
     * Same-day times become an hours, minutes or just-now text from resources. Earlier days are
     * formatted with a resource pattern for the previous calendar day or for older dates.
     */
    public static String getTimeDisplay(Context context, long createdTime){

        if (context == null || createdTime == 0) {
            return "";
        }
        String time;

        long today = System.currentTimeMillis();
        // Seconds to milliseconds: 1,700,000,000 becomes 1,700,000,000,000.
        long createdAt = createdTime * 1000;
        long timeDistance = today - createdAt;

        Calendar cal_today = Calendar.getInstance();
        Calendar cal_createdAt = Calendar.getInstance();
        cal_createdAt.setTimeInMillis(createdAt);

        // A future time on today's date gives a negative distance and lands in the just-now
        // branch.
        if (isSameDay(cal_today.getTime(), cal_createdAt.getTime())) {

            // The comparisons are strict, so exactly 3,600,000 ms falls into the minute branch and
            // reads as 60 minutes.
            if (timeDistance > HOUR) {
                // Truncates: 2 h 59 min gives 2, and anything from just over 1 hour to under 2
                // hours gives 1 and uses the singular resource.
                int hours = (int) (timeDistance * 1.0 / HOUR);
                if(hours>1) {
                    time = context.getString(R.string.date_format_hours,hours);
                }else{
                    time = context.getString(R.string.date_format_hour);
                }
            } else if (timeDistance > MINUTE) {
                int minutes = (int) (timeDistance * 1.0 / MINUTE);
                if (minutes > 1) {
                    time = context.getString(R.string.date_format_minutes, minutes);
                } else {
                    // minutes is 1 here and is passed as the format argument.
                    time = context.getString(R.string.date_format_minute, minutes);
                }
            } else {
                time = context.getString(R.string.date_format_just_now);
            }

        } else {
            String dateFormat;
            SimpleDateFormat dateFormatter;
            // "Yesterday" means the calendar day before today. The resource
            // strings are used as SimpleDateFormat patterns.
            if (isSameDay(getPreviousDate(cal_today.getTime()), cal_createdAt.getTime())) {
                dateFormat = context.getString(R.string.date_format_yesterday);
                dateFormatter = new SimpleDateFormat(dateFormat);
                time = dateFormatter.format(cal_createdAt.getTime());
            } else {
                // Any day that is neither today nor the previous calendar day uses this pattern,
                // including future days.
                dateFormat = context.getString(R.string.date_format_older_2_days);
                dateFormatter = new SimpleDateFormat(dateFormat);
                time = dateFormatter.format(cal_createdAt.getTime());
            }
        }

        return time;
    }

    /**
     * Chooses a pattern from calendar position: today, the day before, up to five days back
     * (weekday name), earlier in the same year, or any other year (full date).
     */
    public static String relativeTime(long timeInMiniSecond) {
        String dateFormat;
        String dateFormat_today = "'Today at' h:mm a";
        String dateFormat_yesterday = "'Yesterday at' h:mm a";
        String dateFormat_Week = "EEEE 'at' h:mm a";
        String dateFormat_default = "MMM dd 'at' h:mm a";
        String dateFormat_default_full = "MMM dd yyyy";

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(timeInMiniSecond);
        int createdYear = tempCal.get(Calendar.YEAR);
        int createdDayOfYear = tempCal.get(Calendar.DAY_OF_YEAR);

        Calendar cal = Calendar.getInstance();
        int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        int currentYear = cal.get(Calendar.YEAR);

        if ((currentYear == createdYear) && (createdDayOfYear == currentDayOfYear)) {
            dateFormat = dateFormat_today;
        } else if ((currentYear == createdYear) && (createdDayOfYear == (currentDayOfYear - 1))) {
            dateFormat = dateFormat_yesterday;
        } else if ((currentYear == createdYear) && (createdDayOfYear > (currentDayOfYear - 6))) {
            dateFormat = dateFormat_Week;
        } else if (currentYear == createdYear) {
            dateFormat = dateFormat_default;
        } else {
            dateFormat = dateFormat_default_full;
        }
        // format(Object) accepts the long directly, because DateFormat treats a Number as a
        // millisecond timestamp.
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
        return sdf1.format(timeInMiniSecond);
    }

    /**
     * Uses the same day-of-year tests as relativeTime but with a 30-day window. With today as day
     * 100, day 75 gives the text 25 days ago, and day 70 drops to MMM dd. A different year always
     * gives the full date, even for the day before.
     */
    public static String relativeDiff(long timeInMiniSecond) {
        String dateFormat;
        String dateFormat_today = "'today'";
        String dateFormat_yesterday = "'yesterday'";
        String dateFormat_default = "MMM dd";
        String dateFormat_default_full = "MMM dd yyyy";

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(timeInMiniSecond);
        int createdYear = tempCal.get(Calendar.YEAR);
        int createdDayOfYear = tempCal.get(Calendar.DAY_OF_YEAR);

        Calendar cal = Calendar.getInstance();
        int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        int currentYear = cal.get(Calendar.YEAR);

        if ((currentYear == createdYear) && (createdDayOfYear == currentDayOfYear)) {
            dateFormat = dateFormat_today;
        } else if ((currentYear == createdYear) && (createdDayOfYear == (currentDayOfYear - 1))) {
            dateFormat = dateFormat_yesterday;
        } else if ((currentYear == createdYear) && (createdDayOfYear > (currentDayOfYear - 30))) {
            // The count is wrapped in single quotes so SimpleDateFormat prints it literally
            // instead of reading d, a, y and s as pattern letters.
            dateFormat = "'" + (currentDayOfYear - createdDayOfYear) + " days ago'";
        } else if (currentYear == createdYear) {
            dateFormat = dateFormat_default;
        } else {
            dateFormat = dateFormat_default_full;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
        return sdf1.format(timeInMiniSecond);
    }

    /**
     * The branches and patterns match relativeDiff exactly, so both return the same text for any
     * input.
     */
    public static String relativeDiffHoursFormat(long timeInMiniSecond) {
        String dateFormat;
        String dateFormat_today = "'today'";
        String dateFormat_yesterday = "'yesterday'";
        String dateFormat_default = "MMM dd";
        String dateFormat_default_full = "MMM dd yyyy";

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(timeInMiniSecond);
        int createdYear = tempCal.get(Calendar.YEAR);
        int createdDayOfYear = tempCal.get(Calendar.DAY_OF_YEAR);

        Calendar cal = Calendar.getInstance();
        int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        int currentYear = cal.get(Calendar.YEAR);

        if ((currentYear == createdYear) && (createdDayOfYear == currentDayOfYear)) {
            dateFormat = dateFormat_today;
        } else if ((currentYear == createdYear) && (createdDayOfYear == (currentDayOfYear - 1))) {
            dateFormat = dateFormat_yesterday;
        } else if ((currentYear == createdYear) && (createdDayOfYear > (currentDayOfYear - 30))) {
            dateFormat = "'" + (currentDayOfYear - createdDayOfYear) + " days ago'";
        } else if (currentYear == createdYear) {
            dateFormat = dateFormat_default;
        } else {
            dateFormat = dateFormat_default_full;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
        return sdf1.format(timeInMiniSecond);
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for now, which runs from 1 for Sunday to 7 for Saturday.
     */
    public static int dayOfWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(c.getTime());
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Parses HH:mm:ss and writes it back as hh:mm a, so 14:05:00 gives 02:05 PM in an English
     * locale. It returns null when parsing fails, whereas convert24to12 returns empty text.
     */
    public static String formatTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        Date date;
        String output = null;
        try {
            date = df.parse(time);
            output = outputFormat.format(date);
        } catch (ParseException e) {
        }
        return output;
    }

    /**
     * Takes seconds, unlike stringTime, which takes milliseconds.
     */
    public static String formatDate(long unixSeconds, String format) {
        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault()); // the format of your date
        return sdf.format(date);
    }

    /**
     * return time with 12 hour format, as "hh:mm a".
     *
     * @param time Ex: "HH:mm:ss"
     * @return the formatted time, or an empty string if parsing fails
     */
    public static String convert24to12(String time) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("HH:mm:ss");
            Date date = in.parse(time);
            SimpleDateFormat out = new SimpleDateFormat("hh:mm a");
            return out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getCurrentDateLong() {
        return System.currentTimeMillis();
    }

    /**
     * Epoch time does not depend on the time zone, so this equals System.currentTimeMillis() /
     * 1000, truncated to whole seconds.
     */
    public static long getCurrentDateLongSecondUTC() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Get time of Current + 100 years
     */
    public static long getDateLongSecondUTCToRequestServer() {
        // getNextYear keeps the current month, day and time and moves the year forward by 100.
        return getNextYear(100).getTime() / 1000;
    }


    public static Date getCurrentDate() {
        Date date = new Date();
        return date;
    }

    /**
     * Shifts the wall-clock fields back by the zone's offset, so that when the result is formatted
     * in the local zone it reads as UTC. Daylight saving is judged for the current moment, not for
     * date. Example: at UTC+05:30 the offset is 19,800,000 ms, giving 5 hours and 30 minutes, and
     * both are subtracted.
     */
    public static Date getUtcTime(Date date) {
        Calendar cal = Calendar.getInstance();//creates calendar
        cal.setTime(date);               // sets calendar time/date
        System.out.println("current: " + cal.getTime());

        TimeZone timeZone = cal.getTimeZone();
        int offset = timeZone.getRawOffset();
        if (timeZone.inDaylightTime(new Date())) {
            offset = offset + timeZone.getDSTSavings();
        }

        int offsetHrs = offset / 1000 / 60 / 60;
        int offsetMins = offset / 1000 / 60 % 60;

        System.out.println("offset: " + offsetHrs);
        System.out.println("offset: " + offsetMins);

        cal.add(Calendar.HOUR_OF_DAY, (-offsetHrs));
        cal.add(Calendar.MINUTE, (-offsetMins));
        System.out.println("GMT Time: " + cal.getTime());

        return cal.getTime();
    }


    /**
     * Returns HH:mm when the device is set to 24-hour time, otherwise hh:mm a.
     */
    public static String getSystemTimePattern(Context context) {
        String pattern;
        if (DateFormat.is24HourFormat(context)) {
            pattern = "HH:mm";
        } else {
            pattern = "hh:mm a";
        }
        return pattern;
    }

    /**
     * get time of yesterday.
     * ex: param = 11/08/2016 ==> return = 10/08/2016
     *
     * @param date
     * @return
     */
    public static Date getYesterdayOfDate(Date date) {
        // Subtracts exactly 24 hours, so on days with a daylight-saving change, when a calendar
        // day is not 24 hours long, the result can differ from getPreviousDate, which steps the
        // calendar day.
        Calendar cal = Calendar.getInstance();//creates calendar
        cal.setTimeInMillis(date.getTime() - DAY);
        return cal.getTime();
    }

    /**
     * get time of the next day.
     * ex: param = 11/08/2016 ==> return = 12/08/2016
     *
     * @param date
     * @return
     */
    public static Date getNextDate(Date date) {
        // Steps the calendar day, keeping the time of day even across a daylight-saving change.
        Calendar my_date = Calendar.getInstance();
        my_date.setTime(date);
        my_date.add(Calendar.DAY_OF_YEAR, 1);
        return my_date.getTime();
    }

    /**
     * get time of day that is before "date" 1 day.
     * ex: param = 11/08/2016 ==> return = 10/08/2016
     *
     * @param date
     * @return
     */
    public static Date getPreviousDate(Date date) {
        // getTimeDisplay uses this to decide what counts as the previous day.
        Calendar my_date = Calendar.getInstance();
        my_date.setTime(date);
        my_date.add(Calendar.DAY_OF_YEAR, -1);
        return my_date.getTime();
    }

    /**
     * Adds exactly 24 hours, so it can differ from getNextDate on days that are not 24 hours long.
     */
    public static Date getTomorrowOfDate(Date date) {
        Calendar cal = Calendar.getInstance();//creates calendar
        cal.setTimeInMillis(date.getTime() + DAY);
        return cal.getTime();
    }

    /**
     * Compares year and month in the default time zone.
     */
    public static boolean isSameMonth(Date date1, Date date2) {
        Calendar tempCal1 = Calendar.getInstance();
        tempCal1.setTime(date1);

        Calendar tempCal2 = Calendar.getInstance();
        tempCal2.setTime(date2);
        if (tempCal1.get(Calendar.YEAR) == tempCal2.get(Calendar.YEAR)
                && tempCal1.get(Calendar.MONTH) == tempCal2.get(Calendar.MONTH)) {
            return true;
        }
        return false;
    }

    /**
     * Compares year, month and day of month in the default time zone, so two instants a few hours
     * apart can fail here and still match in another zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar tempCal1 = Calendar.getInstance();
        tempCal1.setTime(date1);

        Calendar tempCal2 = Calendar.getInstance();
        tempCal2.setTime(date2);
        boolean sameYear = tempCal1.get(Calendar.YEAR) == tempCal2.get(Calendar.YEAR);
        boolean sameMonth = tempCal1.get(Calendar.MONTH) == tempCal2.get(Calendar.MONTH);
        boolean sameDay = tempCal1.get(Calendar.DAY_OF_MONTH) == tempCal2.get(Calendar.DAY_OF_MONTH);
        if (sameDay && sameMonth && sameYear) {
            return true;
        }
        return false;
    }

    public static boolean isToDay(Date date) {
        return isSameDay(date, getCurrentDate());

    }

    /**
     * Compares against now minus 24 hours rather than the previous calendar day.
     */
    public static boolean isYesterday(Date date) {
        long yesterdayInMiniSecond = getCurrentDateLong() - DAY;
        Calendar caYesterday = Calendar.getInstance();
        caYesterday.setTimeInMillis(yesterdayInMiniSecond);

        Calendar caDate = Calendar.getInstance();
        caDate.setTime(date);

        Date yesterday = caYesterday.getTime();
        Date dDate = caDate.getTime();
        return isSameDay(yesterday, dDate);
    }

    /**
     * Compares against now plus 24 hours.
     */
    public static boolean isTomorrowDay(Date date) {
        long menuHomeLong = getCurrentDateLong() + DAY;
        Calendar dd = Calendar.getInstance();
        dd.setTimeInMillis(menuHomeLong);

        Calendar caDate = Calendar.getInstance();
        caDate.setTime(date);

        Date menuTime = dd.getTime();
        Date dDate = caDate.getTime();
        return isSameDay(menuTime, dDate);
    }

    /**
     * True when the locale's date order starts with d, or starts with something other than M and
     * has d second, as in y, d, M. Any exception, including an order array that is too short,
     * gives false.
     */
    public static boolean isDayBeforeMonth(Context context) {
        try {
            char[] order = DateFormat.getDateFormatOrder(context);
            if ((order[0] == 'd')
                    || ((order[0] != 'M') && (order[1] == 'd'))) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Adds year to the current year and keeps the other fields. Starting from February 29 and
     * landing in a non-leap year, lenient Calendar rolls the date to March 1 when it is read.
     */
    public static Date getNextYear(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + year);
        return cal.getTime();
    }


    /**
     * Sets an absolute year, not an offset, on the current date and time.
     */
    public static Date geDateYear(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        return cal.getTime();
    }

    /**
     * Calendar.add clamps the day of month, so January 31 plus one month gives the last day of
     * February.
     */
    public static Date getNextMonth(Date date, int number) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);               // sets calendar time/date
        cal.add(Calendar.MONTH, number);      // adds the given number of months
        return cal.getTime();

    }

    /**
     * Clamps the same way, so March 31 minus one month gives the last day of February.
     */
    public static Date getPreviousMonth(Date date, int number) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);               // sets calendar time/date
        cal.add(Calendar.MONTH, -number);      // subtracts the given number of months
        return cal.getTime();
    }

    /**
     * Keeps the time of day; only the day of month moves to 1.
     */
    public static Date getStartDateOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);               // sets calendar time/date
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }

    public static Date getEndDateOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);               // sets calendar time/date
        // getActualMaximum gives 28 to 31 for that month and year, for example 29 for February in
        // a leap year.
        int maximumDate = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DATE, maximumDate);
        return cal.getTime();
    }


    /**
     * Maps 0 to Sunday through 6 to Saturday; any other number gives Undefine.
     */
    public static String getDayString(int day) {
        String dayString;
        switch (day) {
            case 0:
                dayString = "Sunday";
                break;
            case 1:
                dayString = "Monday";
                break;
            case 2:
                dayString = "Tuesday";
                break;
            case 3:
                dayString = "Wednesday";
                break;
            case 4:
                dayString = "Thursday";
                break;
            case 5:
                dayString = "Friday";
                break;
            case 6:
                dayString = "Saturday";
                break;
            default:
                dayString = "Undefine";
                break;
        }
        return dayString;

    }


}

/*
 * Converts between timestamps, date strings and readable durations, mostly with Chinese labels.
 * Timestamps given to dateToString may be seconds or milliseconds, while dateToStamp, getTime and
 * getNowtime produce seconds; the TYPE_ constants pick a SimpleDateFormat pattern through
 * getFormatStringByType. Each call builds its own formatter, which uses the device's default time
 * zone and locale.
 */
package com.briveto.lhjy.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final int TYPE_DATE = 102;//yyyy年MM月dd日

    public static final int TYPE_DATE_HORIZONTAL_LINE = 103;//yyyy-MM-dd

    public static final int TYPE_DATE_HOME_BOTTOM = 104;//MM月dd日

    public static final int TYPE_DATE_MONTH_TIME = 106;//MM月dd日 HH:mm

    public static final int TYPE_ALL = 101;//yyyy-MM-dd HH:mm

    public static final int TYPE_DATE_TIME = 105;//HH:mm

    public static final int TYPE_DATE_MONTH = 1011;

    public static final int TYPE_DATE_YEAR = 1010;

    public static final int TYPE_DATE_DAY = 1012;


    /**
     * Date型转换为String
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToString(long times, int type) {
        // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1600000000 becomes
        // 1600000000000; a value of any other length is used as milliseconds.
        if (String.valueOf(times).length() == 10) {
            times = times * 1000;
        }
        SimpleDateFormat CurrentTime = new SimpleDateFormat(getFormatStringByType(type));
        return CurrentTime.format(new Date(times));

    }

    /**
     * Date型转换为String
     */
    public static String dateToString(String times, int type) {
        String date = "";
        try {
            // Non-numeric text is caught here and yields an empty string.
            date = dateToString(Long.parseLong(times), type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return date;
        }

        return date;
    }

    private static String getFormatStringByType(int type) {
        // An unknown type keeps this default pattern, so the method never returns null.
        String format = "yyyy年MM月dd日";
        switch (type) {
            case TYPE_DATE:
                format = "yyyy年MM月dd日";
                break;
            case TYPE_ALL:
                format = "yyyy-MM-dd HH:mm";
                break;
            case TYPE_DATE_TIME:
                format = "HH:mm";
                break;
            case TYPE_DATE_HORIZONTAL_LINE:
                format = "yyyy-MM-dd";
                break;
            case TYPE_DATE_HOME_BOTTOM:
                format = "MM月dd日";
                break;
            case TYPE_DATE_MONTH_TIME:
                format = "MM月dd日 HH:mm";
                break;
            case TYPE_DATE_MONTH:
                format = "MM";
                break;
            case TYPE_DATE_YEAR:
                format = "yyyy";
                break;
            case TYPE_DATE_DAY:
                format = "dd";
                break;
        }
        return format;
    }


    public static String getWeek() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers the current day from 1 for Sunday to 7 for Saturday, so one of these
        // cases always matches and the empty return below is not reached.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return "星期日";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            case 7:
                return "星期六";
            default:
                break;
        }

        return "";

    }

    /**
     * 转成天时分的数据
     *
     * @param time 秒
     * @return 以文字串起来的时间段
     */
    public static String getReleaseTime(long time) {
        // Seconds below a full minute are dropped: 90061 gives 1501 minutes, so minute 1, then 25
        // hours, so hour 1 and day 1, returning 1天1小时1分.
        long temp = time / 60;
        int minute = (int) (temp % 60);
        temp /= 60;
        int hour = (int) (temp % 24);
        temp /= 24;
        int day = (int) temp;
        return day + "天" + hour + "小时" + minute + "分";
    }

    /**
     * 转成时分秒的数据
     *
     * @param time 秒
     * @return 以文字串起来的时间段
     */
    public static String getReleaseTimeForHours(long time) {
        // Hours are not wrapped into days, and the hour part is left out when zero: 3725 gives
        // 1小时2分5秒, while 125 gives 2分5秒.
        long temp = time / 60;
        int seconds = (int) (time % 60);
        int minute = (int) (temp % 60);
        temp /= 60;
        int hour = (int) temp;
        String result;
        if (hour == 0) {
            result = minute + "分" + seconds + "秒";
        } else {
            result = hour + "小时" + minute + "分" + seconds + "秒";
        }
        return result;
    }

    /**
     * Parses yyyy-MM-dd as local midnight and returns epoch seconds as text; any parse failure
     * returns an empty string.
     */
    public static String dateToStamp(String s) {
        String res = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            res = String.valueOf(ts / 1000);
        } catch (Exception e) {
        }
        return res;
    }


    @SuppressLint("SimpleDateFormat")
    public static long getTime(String user_time) {
        // Returns epoch seconds for a yyyy/MM/dd HH:mm string, or 0 when it cannot be parsed.
        long seconds = 0;
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date;
        try {
            date = sdf.parse(user_time);
            long millis = date.getTime();
            String millisText = String.valueOf(millis);
            // Keeping the first ten digits of the millisecond value equals dividing by 1000 while
            // that value has 13 digits.
            re_time = millisText.substring(0, 10);
            seconds = Long.parseLong(re_time);
        } catch (ParseException e) {
        }
        return seconds;
    }

    public static long getNowtime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 将毫秒时长格式化为 mm:ss
     */
    public static String timeParse(long duration) {
        String time = "";
        // Rounds to the nearest whole second first, so 61500 ms becomes 62000 and yields 01:02;
        // minutes are not capped, so 125 minutes gives 125:00.
        duration = Math.round(duration / 1000.0) * 1000;
        long minute = duration / 60000;
        long seconds = duration % 60000;
        long second = Math.round((float) seconds / 1000);
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }


    public static String getNowTimeM() {
        // Current local time down to the second, as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date = new Date(System.currentTimeMillis());///获取当前时间
        return simpleDateFormat.format(date);

    }

}

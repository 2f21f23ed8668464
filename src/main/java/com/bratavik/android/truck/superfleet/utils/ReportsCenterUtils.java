/*
 * Static helpers for the report screens. They compute period boundaries with the device Calendar,
 * turn raw report values (mileage, oil, durations in seconds) into strings from resources, decide
 * feature access from stored login and product data, and convert times to and from a fixed GMT+8
 * zone. Period codes are plain ints, and each method maps them on its own, so the same number can
 * mean a different span in getPeriodMaxDay than in getPeriodStart, getPeriodEnd and addPeriod.
 * Those three agree with each other: 2 works per day, 1 per month and 0 per year, and
 * getPeriodType returns codes in that scheme. The string sentinels "-1" and "-2" mark unknown and
 * too-short values.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.ProductTypeEntity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ReportsCenterUtils {

    private static final int MONTHS_PER_YEAR = 12;

    private static final int DAYS_PER_WEEK_PRIVATE = 7;

    private static final int PERIOD_NONE = 0;

    private static final int PERIOD_ONE = 1;

    public static final int DAYS_PER_WEEK = 7;

    public static final String ZERO_STRING = "0";

    public static final int THREE_UNIT = 3;

    public static final int TEN_UNIT = 10;

    public static final int HOURS_IN_EIGHT = 8;

    public static final int DAYS_IN_SIX = 6;

    public static final int DAYS_IN_SEVEN = 7;

    public static final int MINUTES_PER_HOUR = 60;

    public static final int SECONDS_PER_MINUTE = 60;

    public static final int NINE_UNIT = 9;

    /**
     * Matched by string equality in formatReportValue and formatReportValueOrUnknown, so text such
     * as "-1.0" does not match and is formatted as a number.
     */
    public static final String UNKNOWN_VALUE_STRING = "-1";

    public static final String LOG_TAG = "ReportsCenterUtils";

    private ReportsCenterUtils() {
    }

    public static final String KEY_START_TIME = "startTime";// 开始时间参数名

    public static final String KEY_END_TIME = "endTime";// 结束时间参数名

    public static final String KEY_DATE_TYPE = "dateType";// 日期类型参数名

    public static final String KEY_RESULT_TYPE = "resultType";

    public static final String KEY_TRUCK_ID = "truckId";

    public static final String KEY_CAR_NUM = "carNum";

    public static final String KEY_DRIVER_ID = "driverId";

    public static final String KEY_DRIVER_NAME = "driverName";

    public static final String KEY_FRAGMENT_NAME = "fragmentName";

    public static final String KEY_WORK_TIME = "workTime";

    public static final String KEY_MILEAGE = "mileage";

    public static final String KEY_DATE = "date";

    public static final String KEY_NAME = "name";

    public static final int NEGATIVE_ONE = -1;

    public static final int THIRTY_UNIT = 30;
    /* 一个单位 */
    public static final int ONE_UNIT = 1;
    /* 零个单位 */
    public static final int ZERO_UNIT = 0;
    /* 一个单位B */
    public static final int ONE_UNIT_B = 1;
    /* 两个单位 */
    public static final int TWO_UNIT = 2;
    /* 零个单位B */
    public static final int ZERO_UNIT_B = 0;
    /* 一个单位C */
    public static final int ONE_UNIT_C = 1;
    /* 两个单位B */
    public static final int TWO_UNIT_B = 2;
    /* 三个单位 B */
    public static final int THREE_UNIT_B = 3;
    /**
     * 里程过短的标记值
     */
    public static final String SHORT_MILEAGE_STRING = "-2";
    /* 四个单位 */
    public static final int FOUR_UNIT = 4;
    /* 五个单位 */
    public static final int FIVE_UNIT = 5;

    /**
     * 根据时间段计算出最多的天数
     * 
     * @param periodType 时间段类型
     * @param timeStart 开始时间 UTC 毫秒
     * @return 天数
     */
    public static int getPeriodMaxDay(int periodType, long timeStart) {
        // Returns 0 for any code other than 1, 2 or 3. Only code 2 reads timeStart: the count is
        // that month's length in the device calendar, so a start in February 2024 gives 29.
        int timeLength = 0;
        Calendar calendar = Calendar.getInstance();
        switch (periodType) {
            case 3:
                timeLength = MONTHS_PER_YEAR;
                break;
            case 2:
                calendar.setTimeInMillis(timeStart);
                timeLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case 1:
                timeLength = DAYS_PER_WEEK_PRIVATE;
                break;
            default:
                break;
        }
        return timeLength;
    }

    /**
     * 根据时间段计算出天数
     * 
     * @param periodType 时间段类型
     * @return 天数
     */
    public static int getPeriodDays(int periodType) {
        // Code 3 gives 3. Every other code, including 2 and unknown ones, gives 7.
        int days = DAYS_PER_WEEK;
        if (periodType == 3) {
            days = 3;
        }
        else if (periodType == 2) {
            days = DAYS_PER_WEEK;
        }
        return days;
    }

    /**
     * 格式化 时间范围
     * 
     * @param context
     * @param dateType
     * @param startTimeMillis
     * @param endTimeMillis
     * @return
     */
    public static String formatDateRange(Context context, int dateType, long startTimeMillis, long endTimeMillis) {
        // The inputs are milliseconds, but CommonUtils.formatTimestamp is given seconds, hence the
        // division by 1000; isSameDay still receives the raw milliseconds. Codes 1 and 4 show a
        // range unless both ends fall on one calendar day. Code 0 shows only the start day, 2
        // shows year and month, 3 shows the year, and any other code returns an empty string.
        int id = R.string.label_reports_time_format_year_month_day;
        long startTime = startTimeMillis / 1000L;
        long endTime = endTimeMillis / 1000L;
        String dateStr = "";
        switch (dateType) {
            case 0:
                dateStr = CommonUtils.formatTimestamp(startTime, context.getString(id));
                break;
            case 1:
            case 4:
                if (isSameDay(startTimeMillis, endTimeMillis)) {
                    // 同一天只显示开始日期
                    dateStr = CommonUtils.formatTimestamp(startTime, context.getString(id));
                }
                else {
                    dateStr = context.getString(R.string.label_reports_start_end_date_formatter,
                        CommonUtils.formatTimestamp(startTime, context.getString(id)),
                        CommonUtils.formatTimestamp(endTime, context.getString(id)));
                }
                break;
            case 2:
                id = R.string.label_reports_time_format_year_month;
                dateStr = CommonUtils.formatTimestamp(startTime, context.getString(id));
                break;
            case 3:
                id = R.string.label_reports_time_format_year;
                dateStr = CommonUtils.formatTimestamp(startTime, context.getString(id));
                break;
            default:
                break;
        }
        return dateStr;
    }

    /**
     * 是否是同一天
     * 
     * @param startTimeMillis
     * @param endTimeMillis
     * @return
     */
    public static boolean isSameDay(long startTimeMillis, long endTimeMillis) {
        // Compares year and day of year in the device time zone. So 23:59 and 00:01 of the next
        // day count as different days although they are two minutes apart, and the same date in
        // two different years also differs.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startTimeMillis);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endTimeMillis);
        return calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR)
            && calendarStart.get(Calendar.DAY_OF_YEAR) == calendarEnd.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDatePart(Context context, int dateType, long time) {
        // Unlike formatDateRange, time here is in seconds. Calendar's MONTH is zero-based, hence
        // the plus 1, so January prints as 1. Code 0 gives the year, 1 the month, 2 month and day;
        // other codes give an empty string.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String datePart = "";
        switch (dateType) {
            case 0:
                datePart = context.getString(R.string.label_reports_year_formatter, year);
                break;
            case 1:
                datePart = context.getString(R.string.label_reports_month_formatter, month);
                break;
            case 2:
                datePart = context.getString(R.string.label_reports_month_day_formatter, month, day);
                break;
            default:
                break;
        }
        return datePart;
    }

    public static String formatMileage(Context context, String mileage) {
        // Delegates with result type 0, the code formatReportItem uses for mileage;
        // formatOilConsumption below passes 2 the same way.
        return formatReportItem(context, mileage, 0);
    }

    public static String formatOilConsumption(Context context, String mileage) {
        return formatReportItem(context, mileage, 2);
    }

    public static String formatDurationOrUnknown(Context context, long duration) {
        // Only exactly -1 means unknown. Any other value, including other negatives, goes through
        // formatDuration.
        if (-1L == duration) {
            return context.getString(R.string.unknow_value);
        }
        else {
            return formatDuration(context, duration);
        }
    }

    /**
     * 将秒数格式化成小时数和分钟数字符串
     * 
     * @param context Context
     * @param second 秒数
     * @return 格式化后的字符串s
     */
    public static String formatDuration(Context context, long second) {
        // Picks one of three formats from the rounded split. Zero hours shows minutes only, whole
        // hours show hours only, otherwise both are shown. For example, 3599 s rounds to 1 h 0 min
        // and uses the hours-only format, while 20 s rounds to 0 min and shows 0 minutes.
        long[] times = splitDuration(second);
        long hours = times[0];
        long minutes = times[1];
        String during;
        if (hours == 0) {
            during = context.getString(R.string.label_reports_during_formatter_3, minutes);
        }
        else if (minutes == 0) {
            during = context.getString(R.string.label_reports_during_formatter_2, hours);
        }
        else {
            during = context.getString(R.string.label_reports_during_formatter, hours, minutes);
        }
        return during;
    }

    /**
     * 将秒数拆分成小时数和分钟数
     * 
     * @param second 秒数
     * @return 数组，第0项为小时数，第1项为分钟数
     */
    public static long[] splitDuration(long second) {
        // Integer division and remainder. For example, 5430 s gives seconds 30, minutes 90 % 60 =
        // 30 and hours 1, and the rounding below lifts minutes to 31. Negative input gives
        // negative parts, and since seconds stays below 30 it never rounds up.
        long seconds = second % SECONDS_PER_MINUTE;
        long minutes = second / SECONDS_PER_MINUTE % MINUTES_PER_HOUR;
        long hours = second / SECONDS_PER_MINUTE / MINUTES_PER_HOUR;
        // seconds超过30秒将分钟向上进位
        if (seconds >= 30) {
            minutes++;
            // 分钟超过60的话将小时向上进位
            if (minutes == MINUTES_PER_HOUR) {
                minutes = 0;
                hours++;
            }
        }
        return new long[] { hours, minutes };
    }

    /**
     * 是否有用专业版功能的权限
     * 
     * @return
     */
    public static boolean canUseProfessionalFeatures(Context context) {
        // Starts permissive, so with no stored login and no stored product type the result is
        // true. A demo account always yields false. Otherwise a stored product type decides
        // through its professional-edition flag.
        boolean usable = true;

        LoginDataEntity loginData = PreferenceUtils.getLoginData(context);
        if (loginData != null) {
            if (loginData.isDemoAccount()) {
                usable = false;
            }
        }

        if (usable) {
            ProductTypeEntity productType = PreferenceUtils.getProductType(context);
            if (productType != null) {
                usable = productType.isProfessionalEdition();
            }
        }

        return usable;
    }

    public static boolean isDemoOrRestricted(Context context) {
        boolean visitorAccount = false;

        LoginDataEntity loginData = PreferenceUtils.getLoginData(context);
        if (loginData != null) {
            visitorAccount = loginData.isDemoAccount();
        }

        // True for a demo account, or whenever the truck oil hardware preference check returns
        // true, even when no login data is stored.
        return visitorAccount || PreferenceUtils.isTruckOilHardwareInfo(context);
    }

    /**
     * 按照time的范围 获得合适时间段;不能超过原先时间段
     * 
     * @param startTime
     * @param endTime
     * @param defaultPeriodType
     * @return
     */
    public static int getPeriodType(long startTime, long endTime, int defaultPeriodType) {
        // Codes 0, 1 and 2 collapse to 2, and 3 becomes 1, without reading the times. Only code 4
        // inspects the range: different years give 0, the same year but different months give 1,
        // and the same month gives 2. For example, 30 Dec 2023 to 2 Jan 2024 gives 0. Unknown
        // codes return 0.
        int periodType = 0;
        switch (defaultPeriodType) {
            case 0:
            case 1:
            case 2:
                periodType = 2;
                break;
            case 3:
                periodType = 1;
                break;
            case 4:
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(startTime);
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(endTime);
                if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
                    periodType = 0;
                }
                else if (startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH)) {
                    periodType = 1;
                }
                else {
                    periodType = 2;
                }
                break;
            default:
                break;
        }
        return periodType;
    }

    /**
     * 获取周期开始时间
     * 
     * @param time 接口查询的时间
     * @param periodType 时间段类型
     */
    public static long getPeriodStart(long time, int periodType) {
        // Truncates by setting fields to their actual minimums, coarsest first. Milliseconds are
        // not reset, so the result keeps the input's millisecond part. Codes other than 0, 1 and 2
        // return the time unchanged. For example, code 1 with 15 March 10:20 gives 1 March
        // 00:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (periodType == 2) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        }
        else if (periodType == 1) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        }
        else if (periodType == 0) {
            calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 获取周期结束时间
     * 
     * @param time 接口查询的时间
     * @param periodType 时间段类型
     */
    public static long getPeriodEnd(long time, int periodType) {
        // For code 0 the month is set before the day, so DAY_OF_MONTH's maximum is read for
        // December and gives the 31st. Code 1 uses the input month's length, e.g. 30 for April or
        // 29 for February 2024. Milliseconds are kept from the input.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (periodType == 2) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        }
        else if (periodType == 1) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        }
        else if (periodType == 0) {
            calendar.set(Calendar.MONTH, calendar.getActualMaximum(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 获取昨天结束时间
     * 
     * @return
     */
    public static long getYesterdayEnd() {
        // Gives yesterday at 23:59:59 in the device zone, with the millisecond field set to 0, so
        // the last 999 ms of the day lie after this value.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取最近一周开始时间
     * 
     * @return
     */
    public static long getLastWeekStart() {
        Calendar c = Calendar.getInstance();
        // Seven days before now at 00:00:00.000; the current time of day is discarded.
        c.add(Calendar.DAY_OF_MONTH, -DAYS_PER_WEEK);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取指定时间的一周开始时间
     * 
     * @return
     */
    public static long getStartOfWeekOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Goes back six days, not seven, so a range from this start to the end of time's own day
        // spans seven calendar days. For example, a time on the 10th gives the 4th at 00:00.
        c.add(Calendar.DAY_OF_MONTH, -DAYS_IN_SIX);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取指定时间的一周结束时间
     * 
     * @return
     */
    public static long getEndOfWeekOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Mirror of getStartOfWeekOf: six days forward to 23:59:59.000, so the 4th gives the 10th.
        c.add(Calendar.DAY_OF_MONTH, DAYS_IN_SIX);
        c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取昨天所在月的结束时间
     * 
     * @return
     */
    public static long getLastMonthEnd() {
        Calendar c = Calendar.getInstance();
        // Works from yesterday, so on the first day of a month it returns the end of the previous
        // month. For example, run on 1 March 2024 it gives 29 February at 23:59:59.000.
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取昨天所在月的开始时间
     * 
     * @return
     */
    public static long getLastMonthStart() {
        Calendar c = Calendar.getInstance();
        // Uses the same yesterday-based rule as getLastMonthEnd. Run on 1 March it gives 1
        // February 00:00; on other days it gives the 1st of the current month.
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取昨天开始日期
     * 
     * @return
     */
    public static long getYesterdayStart() {
        // Calendar.add rolls month and year as needed, so on 1 January this gives 31 December of
        // the previous year.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }

    /**
     * 获取昨天结束日期
     * 
     * @return
     */
    public static long getYesterdayEndOfDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 将字典里表示小数值的字符串格式化为去除无意义的零，字典格式宽容，可为null
     * 
     * @param data String 字典中的字符串
     * @param scale 保留的小数位数
     * @return String 转换之后的小数字符串
     */
    public static String formatDecimalScaled(String data, int scale) {
        // Null and empty input both give "0". Any other text must parse as a BigDecimal, or the
        // constructor throws NumberFormatException. ROUND_CEILING rounds toward positive infinity:
        // with scale 1, "1.21" gives "1.3", "-1.29" gives "-1.2", and "2.00" gives "2" after
        // stripping zeros.
        String decimalString = BigDecimal.ZERO.toPlainString();
        if (!TextUtils.isEmpty(data)) {
            BigDecimal decimal = new BigDecimal(data);
            decimal = decimal.setScale(scale, BigDecimal.ROUND_CEILING);
            // 零值直接返回 "0"
            if (decimal.compareTo(BigDecimal.ZERO) == 0) {
                decimalString = BigDecimal.ZERO.toPlainString();
            }
            else {
                decimalString = decimal.stripTrailingZeros().toPlainString();
            }
        }
        return decimalString;
    }

    /**
     * 将字典里表示小数值的字符串格式化为去除无意义的零，字典格式宽容，可为null
     * 
     * @param data String 字典中的字符串
     * @return String 转换之后的小数字符串
     */
    public static String formatDecimalTrimmed(String data) {
        // Like formatDecimalScaled but with no rounding. For example, "12.500" gives "12.5",
        // "1E+2" gives "100" through toPlainString, and "0.000" gives "0".
        String decimalString = BigDecimal.ZERO.toPlainString();
        if (!TextUtils.isEmpty(data)) {
            BigDecimal decimal = new BigDecimal(data);
            if (decimal.compareTo(BigDecimal.ZERO) == 0) {
                decimalString = BigDecimal.ZERO.toPlainString();
            }
            else {
                decimalString = decimal.stripTrailingZeros().toPlainString();
            }
        }
        return decimalString;
    }

    /**
     * 格式化图表中的报表数值
     * 
     * @param data String 里程或duration
     * @param resultType int 单位
     * @return String 转换之后字符串
     */
    public static String formatReportValue(Context context, String data, int resultType) {
        // The resultType cases use the same numbers as the ReportOptionType codes: 0 mileage, 2
        // average oil, 10 total oil, 1 work time. Unknown codes return data unchanged. Code 2
        // checks "-2" before "-1", and codes 2 and 10 round up to one decimal place. Code 1 parses
        // data as whole seconds, so empty or non-integer text throws NumberFormatException.
        String dataString = data;
        switch (resultType) {
            case 0:
                dataString = context.getString(R.string.label_chart_mileage_formatter,
                    TextUtils.isEmpty(data) ? ZERO_STRING : data);
                break;
            case 2:
                if (SHORT_MILEAGE_STRING.equals(data)) {
                    dataString = context.getString(R.string.avg_oil_mileage_short);
                }
                else if (UNKNOWN_VALUE_STRING.equals(data)) {
                    dataString = context.getString(R.string.label_chart_oil_coast_unknown,
                        context.getString(R.string.unknow_value));
                }
                else {
                    dataString = context.getString(R.string.label_chart_oil_cost_formatter,
                        formatDecimalScaled(data, ONE_UNIT));
                }
                break;
            case 10:
                if (UNKNOWN_VALUE_STRING.equals(data)) {
                    dataString = context.getString(R.string.label_chart_total_oil_cost_unknown,
                        context.getString(R.string.unknow_value));
                }
                else {
                    dataString = context.getString(R.string.label_chart_total_oil_cost_formatter,
                        formatDecimalScaled(data, ONE_UNIT));
                }
                break;
            case 1:
                dataString =
                    context.getString(R.string.label_chart_work_time_formatter,
                        formatDuration(context, Long.parseLong(data)));
                break;
            default:
                break;
        }

        return dataString;
    }

    /**
     * 格式化report item的单位
     * 
     * @param data String
     * @param resultType int
     * @return String 转换之后字符串
     */
    public static String formatReportItem(Context context, String data, int resultType) {
        // Uses the list-row formats and does no sentinel handling or rounding. Codes 0, 2 and 10
        // substitute "0" for empty data. Code 1 needs text that parses as a long. Any other code
        // returns data unchanged.
        String dataString = data;
        if (resultType == 0) {
            dataString = context.getString(R.string.label_reports_mileage_formatter,
                TextUtils.isEmpty(data) ? ZERO_STRING : data);
        }
        else if (resultType == 2) {
            dataString = context.getString(R.string.label_reports_oil_consumption_formatter,
                TextUtils.isEmpty(data) ? ZERO_STRING : data);
        }
        else if (resultType == 1) {
            dataString = formatDuration(context, Long.parseLong(data));
        }
        else if (resultType == 10) {
            dataString = context.getString(R.string.label_reports_oil_volume_formatter_en,
                TextUtils.isEmpty(data) ? ZERO_STRING : data);
        }
        return dataString;
    }

    /**
     * 格式化report item的单位
     * 
     * @param context
     * @param data
     * @param resultType
     * @return
     */
    public static String formatReportValueOrUnknown(Context context, String data, int resultType) {
        // The sentinels are checked first, so "-1" and "-2" never reach formatReportItem and its
        // Long.parseLong for work time.
        if (UNKNOWN_VALUE_STRING.equals(data)) {
            return context.getString(R.string.unknow_value);
        }
        else if (SHORT_MILEAGE_STRING.equals(data)) {
            return context.getString(R.string.mileage_short);
        }
        else {
            return formatReportItem(context, data, resultType);
        }
    }

    /**
     * 格式化里程数
     * 
     * @param data String
     * @return String
     */
    public static String formatDecimalOne(String data) {
        // Keeps one decimal place with ceiling rounding, e.g. "12.34" gives "12.4".
        return formatDecimalScaled(data, ONE_UNIT);
    }

    /**
     * 获取里程和工作时间选项
     * 
     * @return
     */
    public static ArrayList<ReportOptionEntity> getMileageAndWorkTimeOptions() {
        // Builds a new list on each call, with true as the second constructor argument for every
        // entry, so callers may change the returned list freely.
        ArrayList<ReportOptionEntity> optionList = new ArrayList<ReportOptionEntity>();
        optionList.add(new ReportOptionEntity(ReportOptionType.MILEAGE.getLabel(), true));
        optionList.add(new ReportOptionEntity(ReportOptionType.WORK_TIME.getLabel(), true));
        return optionList;
    }

    /**
     * 获取里程和油耗选项
     * 
     * @return
     */
    public static ArrayList<ReportOptionEntity> getMileageOilOptions() {
        ArrayList<ReportOptionEntity> optionList = new ArrayList<ReportOptionEntity>();
        optionList.add(new ReportOptionEntity(ReportOptionType.MILEAGE.getLabel(), true));
        optionList.add(new ReportOptionEntity(ReportOptionType.TOTAL_OIL_CONSUMPTION.getLabel(), true));
        optionList.add(new ReportOptionEntity(ReportOptionType.AVERAGE_OIL_CONSUMPTION.getLabel(), true));
        return optionList;
    }

    /***
     * 报表中用到的options
     */
    public enum ReportOptionType {
        /**
         * The int codes use the same numbers as the resultType cases in formatReportValue and
         * formatReportItem; TOTAL_OIL_CONSUMPTION is 0x0a, i.e. 10. The labels are fixed literal
         * text, not string resources.
         */
        MILEAGE("里程", 0), WORK_TIME("上班时间", 1), TOTAL_OIL_CONSUMPTION("总耗油量", 0x0a), AVERAGE_OIL_CONSUMPTION("平均油耗", 2), PARKING_LOST_OIL(
            "熄火后少油", 3), RAPID_DECCELERATION("急减速", 4), RAPID_ACCELERATION("急加速", 5), SPEEDING("超速", 6), PARKING_NOT_OFF(
            "停车未熄火", 7), PARKING_DURING("停留时间", 8), REFUEL_VOLUME("加油", 9);

        private String label;

        private int code;

        private ReportOptionType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    public static long addPeriod(long time, int periodType) {
        // Uses Calendar.add, so a day of month that does not exist in the target month is clamped.
        // For example, code 1 from 31 January gives 28 or 29 February. Unknown codes return the
        // time unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (periodType == 2) {
            calendar.add(Calendar.DAY_OF_MONTH, ONE_UNIT);
        }
        else if (periodType == 1) {
            calendar.add(Calendar.MONTH, ONE_UNIT);
        }
        else if (periodType == 0) {
            calendar.add(Calendar.YEAR, ONE_UNIT);
        }
        return calendar.getTimeInMillis();
    }

    public static long parseTimeInZone(long timeMillis, String format) {
        // Takes milliseconds. It formats them to text through CommonUtils (which is given
        // seconds), then parses that text as GMT+8 wall-clock time and returns milliseconds.
        // Fields the format leaves out are lost, so a date-only format yields midnight in GMT+8.
        // If parsing fails it logs the error and returns 0.
        long timeMillisInZone = 0;
        String dateTimeStringInZone = CommonUtils.formatTimestamp(timeMillis / 1000, format);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // "GMT+8" is a fixed offset ID, so it has no daylight-saving changes.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        sdf.setTimeZone(timeZone);
        try {
            Date date = sdf.parse(dateTimeStringInZone);
            timeMillisInZone = date.getTime();
        }
        catch (ParseException e) {
            TruckLogger.logError(LOG_TAG, e.getMessage());
        }
        return timeMillisInZone;
    }

    public static long formatTimeInZone(long timeSecond, String format) {
        // Works in the opposite direction to parseTimeInZone, and in seconds. The instant is
        // printed as GMT+8 wall-clock text and then parsed in the device's default zone, so the
        // returned seconds put that GMT+8 clock reading in local time. If parsing fails it logs
        // and returns 0.
        long timesMillsInZone = 0;
        SimpleDateFormat sdfInZone = new SimpleDateFormat(format);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        sdfInZone.setTimeZone(timeZone);
        Date dateInZone = new Date(timeSecond * 1000);
        String timeStringInZone = sdfInZone.format(dateInZone);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date = sdf.parse(timeStringInZone);
            timesMillsInZone = date.getTime();
        }
        catch (ParseException e) {
            TruckLogger.logError(LOG_TAG, e.getMessage());
        }
        return timesMillsInZone / 1000;
    }

    /**
     * 判断eventcode 是否在A组
     * 
     * @param eventCode
     * @return
     */
    public static boolean isEventCodeGroupA(int eventCode) {
        // Plain membership tests on fixed code sets; code 0 belongs to both group A and group B.
        return eventCode == 0 || eventCode == 12 || eventCode == 13 || eventCode == 14 || eventCode == 15;
    }

    /**
     * 判断eventcode 是否在B组
     * 
     * @param eventCode
     * @return
     */
    public static boolean isEventCodeGroupB(int eventCode) {
        return eventCode == 0 || eventCode == 2 || eventCode == 3 || eventCode == 4 || eventCode == 5;
    }

}

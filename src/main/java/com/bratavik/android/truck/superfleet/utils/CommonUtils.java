/*
 * Static helpers used across the app: date and timestamp formatting, money and decimal arithmetic
 * with BigDecimal, masking of phone and account strings, MD5 hashing and request signing, device
 * and network queries, and cookie, download, file and gallery operations, plus toasts for server
 * error codes. The class keeps no mutable static state, and formatters and Calendars are created
 * per call rather than shared. Most masking variants delegate to maskString, and signParams feeds
 * md5. The relative-date helpers share dayDiffCategory's today/yesterday test, and the month and
 * year boundary helpers both start from getStartOfThisMonth. Stored values such as the device id,
 * user token, login data and host URLs are read from PreferenceUtils.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.HostUrlEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * @Title: CommonUtils.java
 * @Package com.bratavik.android.truck.superfleet.utils
 * @Description: 工具类
 */
public final class CommonUtils {
    /**
     * Log tag passed to every TruckLogger call in this class.
     */
    private static final String TAG = "Utility";

    /**
     * 今天
     */
    public static final int STATE_ONE = 1;

    /**
     * Returned by dayDiffCategory when the timestamp falls on the previous calendar day;
     * formatRelativeDay maps it to the yesterday label.
     */
    public static final int STATE_TWO = 2;

    /**
     * Returned by dayDiffCategory for every other day, which includes any timestamp in the future
     * beyond today.
     */
    public static final int STATE_THREE = 3;
    private static final int ZERO_INT = 0;

    private static final String ZERO_STRING = "0";

    /**
     * Mask character used by maskPhone, maskFirstThree, maskAllButLastFour, maskAccount and
     * maskMiddleKeepEnds.
     */
    public static final char MASK_CHAR = '*';

    public static final int HUNDRED = 100;
    public static final String SHA256_ALGORITHM = "SHA-256";
    public static final String DATE_SLASH_FORMAT = "yyyy/MM/dd";
    public static final String TIME_FORMAT_HM = "HH:mm";
    public static final String DATE_TIME_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_MONTH_DAY_FORMAT = "HH:mm MM-dd";
    public static final String YEAR_FORMAT = "yyyy";
    public static final String MONTH_FORMAT = "MM";
    public static final String TIME_MONTH_DAY_SLASH_FORMAT = "HH:mm MM/dd";
    public static final String MONTH_DAY_FORMAT = "MM-dd";
    public static final String DATE_CHINESE_FORMAT = "yyyy\u5e74MM\u6708dd\u65e5";
    public static final String DATE_TIME_CHINESE_FORMAT = "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String YEAR_MONTH_CHINESE_FORMAT = "yyyy\u5e74MM\u6708";
    public static final String MONTH_DAY_CHINESE_FORMAT = "MM\u6708dd\u65e5";
    public static final String DATE_COMPACT_FORMAT = "yyyyMMdd";
    public static final String DATE_TIME_COMPACT_FORMAT = "yyyyMMddHHmmss";
    public static final String MONTH_DAY_SLASH_FORMAT = "MM/dd";
    public static final String HOUR_MINUTE_FORMAT = "HH:mm";
    public static final int BYTES_PER_KB = 1024;
    public static final int KB_PER_MB = 1024;
    /**
     * 20480 KB equals 20 MB when divided by KB_PER_MB (20480 / 1024 = 20), in the same unit that
     * getAvailableStorageSize returns.
     */
    public static final long STORAGE_THRESHOLD_KB = 20480L;
    public static final int MASK_CHAR_COUNT = 4;

    private static final String MD5_ALGORITHM = "MD5";
    /**
     * Turns a signed Java byte into 0..255 before hex conversion, e.g. the byte value -16 becomes
     * 240, printed as "f0".
     */
    private static final int BYTE_MASK = 0xff;
    private static final int BYTE_RANGE = 256;
    /**
     * Serves both as the threshold below which a byte needs a leading zero in md5 and as the radix
     * for BigInteger.toString in fileMd5.
     */
    private static final int HEX_RADIX = 16;

    /**
     * App id passed to WXAPIFactory.createWXAPI in both openWeixin and checkWeixinInstalled.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    // Not meant to be instantiated
    private CommonUtils() {
    }

    /**
     * 功能描述：拨打电话
     *
     * @param context
     * @param phone
     * @return void
     */
    public static void makePhoneCall(Context context, String phone) {
        // This overload always records the analytics event.
        makePhoneCall(context, phone, true);
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param phone      电话号码
     * @param shouldStat 是否应该统计
     */
    public static void makePhoneCall(Context context, String phone, boolean shouldStat) {
        // The analytics event is sent before the dialer is launched, so it is recorded even if
        // startActivity throws.
        if (shouldStat) {
            com.umeng.analytics.MobclickAgent.onEvent(context, "makePhoneCall");
        }
        final String base = "tel:";
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // phone string is appended to "tel:" as given.
        Intent localIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(base + phone));
        // NEW_TASK lets the call start from a non-Activity context such as the application
        // context, which otherwise throws on startActivity.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    /**
     * 功能描述：判断集合是否为空
     *
     * @param collection
     * @return boolean
     */
    public static boolean isCollectionEmpty(Collection collection) {
        // A null collection counts as empty, so callers need no separate null check.
        return (null == collection) || collection.isEmpty();
    }

    /**
     * 格式化时间戳. <br>
     * 功能详细描述:如果pattern出错则返回null
     *
     * @param timestamp 时间戳 单位秒
     * @param pattern   格式
     * @return 返回日期 时间类型
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        // Uses the device's default time zone and locale, unlike parseTimestamp and
        // formatCurrentTime, which fix the zone to GMT+8.
        SimpleDateFormat mSdf = new SimpleDateFormat(pattern);
        // The input is in seconds; the multiplication happens in long arithmetic, so large values
        // do not overflow as they would in int.
        Date date = new Date(timestamp * 1000);
        try {
            return mSdf.format(date);
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
            return null;
        }
    }

    /**
     * 解析日期时间为时间戳.<br>
     * 功能详细描述:解析日期时间为时间戳，解析失败则返回0
     *
     * @param exp     日期时间表达式
     * @param pattern 日期格式化样式
     * @return 时间戳 单位毫秒
     */
    public static long parseTimestamp(String exp, String pattern) {
        SimpleDateFormat mSdf = new SimpleDateFormat(pattern);
        int gmt = 8;
        // The text is always read as GMT+8 wall time, whatever the device's zone, so
        // formatTimestamp and this method round-trip exactly only on a device set to GMT+8.
        mSdf.setTimeZone(TimeZone.getTimeZone("GMT+" + gmt));
        // Stays 0 when parsing fails, so callers cannot tell a failed parse from the epoch itself.
        long time = 0L;

        try {
            Date date = mSdf.parse(exp);
            // The result is in milliseconds, while formatTimestamp takes seconds; pass it through
            // millisToSeconds before formatting it again.
            time = date.getTime();

        } catch (ParseException e) {
            TruckLogger.logError(TAG, e.getMessage());
        }

        return time;
    }

    /**
     * 格式化时间戳. <br>
     * 功能详细描述:如果pattern出错则返回null
     *
     * @param timestamp 时间戳 单位ms
     * @param pattern   格式
     * @return 返回日期 美国区域格式
     */
    public static String formatTimestampUs(long timestamp, String pattern) {
        // Locale.US makes month names, weekday names and AM/PM markers come out in English
        // regardless of the device language.
        SimpleDateFormat mSdf = new SimpleDateFormat(pattern, Locale.US);
        // Unlike formatTimestamp, the input here is already in milliseconds and is not multiplied.
        Date date = new Date(timestamp);
        try {
            return mSdf.format(date);
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
            return null;
        }
    }

    /**
     * 功能描述： <br>
     * 格式化相对时间显示，如“上午10：30”，“昨天”，或”08-16”
     *
     * @param context    用于读取string资源
     * @param timestamp  时间戳，单位秒
     * @param shortForm  是否显示短样式。仅针对“今天”显示“上午10：30”和“10：30”这种Pattern
     * @param dateFormat 自定义日期显示格式。
     * @return
     */
    public static String formatRelativeTime(Context context, long timestamp, boolean shortForm, String dateFormat) {

        // Seconds become milliseconds; every later step, including DateUtils.isToday, works in
        // milliseconds.
        timestamp = timestamp * 1000;

        String result = "";
        Calendar calendar = Calendar.getInstance();
        Date d = new Date(timestamp);

        calendar.setTime(d);
        // DateUtils.isToday compares the calendar date in the device's default zone with the
        // current date, not a 24-hour window.
        if (DateUtils.isToday(timestamp)) {

            SimpleDateFormat sdf;
            if (shortForm) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                String AM_PM;
                // Calendar.AM_PM is 0 for times before noon, which selects the forenoon label; 1
                // selects the afternoon label.
                if (calendar.get(Calendar.AM_PM) == 0) {
                    AM_PM = context.getString(R.string.forenoon);
                } else {
                    AM_PM = context.getString(R.string.afternoon);
                }
                // The AM/PM label is substituted into the resource string first, and only then is
                // the whole result compiled as a SimpleDateFormat pattern.
                sdf = new SimpleDateFormat(context.getString(R.string.today_time_conversion_date_formate, AM_PM));
            }

            result = sdf.format(d);
        } else {
            // Shifting one day forward and testing for today detects yesterday by calendar date:
            // 23:50 yesterday becomes 23:50 today and matches, while 00:10 two days ago becomes
            // 00:10 yesterday and does not.
            calendar.add(Calendar.DATE, 1);
            if (DateUtils.isToday(calendar.getTimeInMillis())) {
                result = context.getString(R.string.yesterday);
            } else {
                // Older dates and any future date beyond today fall through to the caller's
                // pattern.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                result = sdf.format(d);
            }
        }
        return result;
    }

    /**
     * 格式化相对时间显示，如“上午10：30”，“昨天”，或”08-16”
     *
     * @param context
     * @param timestamp 时间戳 单位秒
     * @param myDevice  是否显示短样式
     * @return
     */
    public static String formatRelativeTime(Context context, long timestamp, boolean myDevice) {
        // Supplies the time_conversion_date_format resource as the pattern for dates older than
        // yesterday.
        return formatRelativeTime(context, timestamp, myDevice, context.getString(R.string.time_conversion_date_format));
    }

    /**
     * 功能描述：格式化24小时制的时分，如"16:18"
     *
     * @param timestamp 时间戳,单位秒
     * @return
     */
    public static String formatHourMinute(Context context, long timestamp) {
        // The timestamp is in seconds and is formatted in the device's zone with the
        // time_format_hm resource pattern.
        return formatTimestamp(timestamp, context.getResources().getString(R.string.time_format_hm));
    }

    /**
     * 获取时间戳是月的哪一天，不足10补0.
     *
     * @param timestamp
     * @return
     */
    public static String getDayOfMonth(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        // Zero-pads single-digit days: day 5 gives "05", day 12 gives "12".
        return calendar.get(Calendar.DAY_OF_MONTH) < 10 ? String.valueOf(0 + "" + calendar.get(Calendar.DAY_OF_MONTH))
                : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 格式化月份,如未满10月则加上0，如"09月"
     *
     * @param month
     * @return
     */
    public static String formatMonth(Context context, int month) {
        // For months 1 to 9 the formatter receives a padded String such as "09"; for 10 and above
        // it receives an Integer, so the resource placeholder must format both types.
        return month < 10 ? context.getString(R.string.label_month_formatter,
                String.valueOf(0 + "" + month)) : context.getString(R.string.label_month_formatter, month);
    }

    /**
     * 获取时间戳是一年中的那一天
     *
     * @param timestamp
     * @return
     */
    public static int getDayOfYear(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        // DAY_OF_YEAR is 1-based, counted in the device's default zone.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取时间戳对应的月份名称.
     *
     * @param timestamp
     * @return
     */
    public static String getMonthName(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);

        // Calendar.MONTH is 0-based (January is 0), which indexes month_array directly; the array
        // needs at least 12 entries.
        int month = calendar.get(Calendar.MONTH);
        return context.getResources().getStringArray(R.array.month_array)[month];
    }

    private static final int MONTH_ARRAY_ID = R.array.month_array;

    /**
     * 格式化百分制数字，如"1000000"转"10000.00"
     *
     * @param hundredthsOfYuan 以分为单位
     * @return
     */
    public static String centsToYuan(long hundredthsOfYuan) {
        BigDecimal number = new BigDecimal(hundredthsOfYuan);
        // Dividing by 100 gives at most two decimals, so setScale(2) needs no rounding: 1000000
        // gives "10000.00", 5 gives "0.05", 150 gives "1.50".
        return number.divide(new BigDecimal(100)).setScale(2).toPlainString();
    }

    /**
     * 格式化百分制数字，如"1000"转"10元"
     *
     * @param hundredthsOfYuan 以分为单位
     * @return
     */
    public static String yuanFromCents(long hundredthsOfYuan) {
        // Integer division drops the fraction toward zero: 1999 gives "19" and -150 gives "-1".
        return String.valueOf(hundredthsOfYuan / 100);
    }

    /**
     * 两个数相乘并保留指定小数位数.
     *
     * @param arg1
     * @param arg2
     * @param scale
     * @param decimalResult 是否返回decimal类型的结果。true:转换成Decimal，false:返回Double的String类型
     * @return 返回类型是decimal
     */
    public static String multiplyDecimal(String arg1, int arg2, int scale, boolean decimalResult) {
        // arg1 must be a plain decimal string; anything else makes the BigDecimal constructor
        // throw NumberFormatException.
        BigDecimal bArg1 = new BigDecimal(arg1);
        BigDecimal bArg2 = new BigDecimal(arg2);
        BigDecimal result = bArg1.multiply(bArg2);
        // HALF_UP rounding on exact decimal input: "1.005" times 3 is 3.015, which becomes 3.02 at
        // scale 2.
        result = result.setScale(scale, BigDecimal.ROUND_HALF_UP);
        // The double path drops padding zeros, so a result of 3.00 is returned as "3.0" instead of
        // "3.00".
        return decimalResult ? String.valueOf(result) : String.valueOf(result.doubleValue());
    }

    /**
     * 乘法运算并裁剪结果尾部的零
     *
     * @param arg1
     * @param arg2
     * @return
     */
    public static String multiplyDecimalTrimmed(String arg1, int arg2) {
        // A null or empty input returns "0" instead of throwing.
        if (TextUtils.isEmpty(arg1)) {
            return BigDecimal.ZERO.toPlainString();
        }

        BigDecimal bArg1 = new BigDecimal(arg1);
        BigDecimal bArg2 = new BigDecimal(arg2);
        BigDecimal result = bArg1.multiply(bArg2);
        // Non-zero results lose trailing zeros without scientific notation: "2.50" times 4 is
        // 10.00, returned as "10"; a zero product is always returned as "0".
        return result.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO.toPlainString() : result.stripTrailingZeros()
                .toPlainString();
    }

    /**
     * 毫秒转字符串秒.
     *
     * @param millis
     * @return
     */
    public static String millisToSecondsString(long millis) {
        return String.valueOf(millisToSeconds(millis));
    }

    /**
     * 毫秒转秒.
     *
     * @param millis
     * @return
     */
    public static long millisToSeconds(long millis) {
        // Truncates toward zero, so 1999 ms becomes 1 second.
        return millis / 1000;
    }

    /**
     * 计算字符串的MD5
     *
     * @return String
     */
    public static String md5(String master) {
        StringBuilder sbuf = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance(MD5_ALGORITHM);
            // Hashes the UTF-8 bytes, so the same text yields the same digest whatever the
            // platform's default charset.
            byte[] md5byte = md.digest(master.getBytes("UTF-8"));
            for (int i = 0; i < md5byte.length; i++) {
                int val = ((int) md5byte[i]) & BYTE_MASK;
                // Bytes below 16 produce one hex digit, so a leading "0" keeps each byte at two
                // characters and the full digest at 32.
                if (val < HEX_RADIX) {
                    sbuf.append("0");
                }

                sbuf.append(Integer.toHexString(val));
            }
        } catch (NoSuchAlgorithmException e) {
            TruckLogger.logException(TAG, e);
        } catch (UnsupportedEncodingException e) {
            TruckLogger.logException(TAG, e);
        }

        // If an exception is caught before hashing finishes, the logged failure leaves this as an
        // empty string, never null.
        return sbuf.toString();
    }

    /**
     * @param params 传入的参数
     * @param secret 追加在参数值之后参与签名的字符串
     * @return 返回md5值
     * @Description: 按key排序拼接参数值并生成签名字符串
     */
    public static String signParams(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            // Keys are sorted ascending by String.compareTo; a null key would make compare throw
            // NullPointerException.
            Map<String, String> signingParams = new TreeMap<>(new Comparator<String>() {

                public int compare(String arg1, String arg2) {
                    return arg1.compareTo(arg2);
                }
            });
            signingParams.putAll(params);

            // Only values are concatenated, in key order: {b=2, a=1} with secret "s" hashes the
            // string "12s".
            for (Map.Entry<String, String> entry : signingParams.entrySet()) {
                // Entries with an empty key or a null value are left out of the signed string.
                if (!TextUtils.isEmpty(entry.getKey()) && (null != entry.getValue())) {
                    sb.append(entry.getValue());
                }
            }
        }

        // The secret is appended even when params is null or empty, so the signature is then the
        // MD5 of the secret alone; a null secret is appended as the text "null".
        sb.append(secret);
        return md5(sb.toString()).toLowerCase();
    }

    /**
     * 创建允许单引号并忽略json串中未知属性的jsonMapper.
     *
     * @return
     */
    public static ObjectMapper createJsonMapper() {
        ObjectMapper jsonMapper = new ObjectMapper();
        // Unknown JSON properties are ignored instead of failing deserialization, so extra fields
        // in a response do not break parsing.
        jsonMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Accepts JSON that quotes names and strings with single quotes.
        jsonMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        return jsonMapper;
    }

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void installApk(Context context, String apkPath) {
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        context.startActivity(intent);
    }

    /**
     * 网络是否可用.
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network both return false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // isAvailable reports whether the network could be used, which is not the same
                // test as isConnected.
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * float比较的误差范围.
     */
    private static final float FLOAT_EPSILON = 0.00001f;

    /**
     * Uses an absolute tolerance: 1.000001f and 1.000009f count as equal, while values 0.0001
     * apart do not.
     */
    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < FLOAT_EPSILON;
    }

    /**
     * double比较的误差范围.
     */
    private static final double DOUBLE_EPSILON = 0.00001;

    public static boolean doubleEquals(double a, double b) {
        return Math.abs(a - b) < DOUBLE_EPSILON;
    }

    /**
     * 格式化当前时间.
     *
     * @param pattern
     * @return 东八区时间
     */
    public static String formatCurrentTime(String pattern) {
        SimpleDateFormat mSdf = new SimpleDateFormat(pattern);
        int gmt = 8;
        // Always formats in GMT+8, independent of the device's time zone setting.
        mSdf.setTimeZone(TimeZone.getTimeZone("GMT+" + gmt));
        Date date = new Date(System.currentTimeMillis());

        return mSdf.format(date);
    }

    /**
     * 字符替换<br>
     *
     * 功能详细描述：显示形如“ab**c”这样的字符串
     *
     * @param s
     * @param startLength
     * @param endLength
     * @param maskChar
     * @param maskCharNum
     * @return
     */
    public static String maskString(String s, int startLength, int endLength, char maskChar, int maskCharNum) {
        // Negative lengths are rejected with IllegalArgumentException before the string is looked
        // at.
        if (startLength < 0 || endLength < 0) {
            throw new IllegalArgumentException("startLength or endLength is less than 0");
        }

        // 字符串长度不超过保留的首尾长度之和时原样返回
        if (TextUtils.isEmpty(s) || (s.length() <= (startLength + endLength))) {
            // Null is returned as null; "12345" with startLength 3 and endLength 2 comes back
            // unchanged because 5 is not more than 3 + 2.
            return s;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The output always has exactly maskCharNum mask characters, however many characters were
        // hidden: "12345678901" with 3, 4, '*', 4 gives "123****8901".
        stringBuilder.append(s.substring(0, startLength));

        for (int i = 0; i < maskCharNum; i++) {
            stringBuilder.append(maskChar);
        }

        stringBuilder.append(s.substring(s.length() - endLength, s.length()));
        return stringBuilder.toString();
    }

    /**
     * 格式化手机号码.
     *
     * @param cellPhone
     * @return 格式化后的手机号码字符串
     */
    public static String maskPhone(String cellPhone) {
        final int maxPrefix = 4;
        // This value is passed as the start length: an 11-character number keeps its first 3, a
        // 12-character number its first 4. Inputs shorter than 8 give a negative value, which
        // maskString rejects, and a null input throws here.
        int endLength = cellPhone.length() - 8;

        // The fixed 4 serves as both the number of trailing characters kept and the number of mask
        // characters.
        return maskString(cellPhone, endLength, maxPrefix, MASK_CHAR, maxPrefix);
    }

    /**
     * 转换请求返回服务时间为界面显示时间.
     *
     * @param time
     * @return 显示格式为yyyy/MM/dd
     */
    public static String convertDate(String time) {
        String mTime = null;
        try {
            DateFormat formate = new SimpleDateFormat(DATE_COMPACT_FORMAT);
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; only text that cannot be read as eight digits of yyyyMMdd leaves the result
            // null.
            Date fromDate = formate.parse(time);

            DateFormat fromatSecond = new SimpleDateFormat(DATE_SLASH_FORMAT);
            mTime = fromatSecond.format(fromDate);

        } catch (ParseException e) {
            TruckLogger.logException(TAG, e);
        }

        return mTime;
    }

    /**
     * 功能描述：格式化字符串，如手机号码等<br>
     * 保留前3个和后4个字符，中间替换为4个掩码字符
     *
     * @param s
     * @return
     */
    public static String maskFirstThree(String s) {
        int i = 3;
        // Keeps the first 3 and last 4 characters: "12345678901" becomes "123****8901".
        return maskString(s, i, i + 1, MASK_CHAR, 4);
    }

    /**
     * 功能描述：格式化字符串，如手机号码等<br>
     * 除最后4个字符外，其他替换为4个掩码字符
     *
     * @param s
     * @return
     */
    public static String maskAllButLastFour(String s) {
        // Keeps only the last 4 characters behind four mask characters: "abcdefgh" becomes
        // "****efgh".
        return maskString(s, 0, 4, MASK_CHAR, 4);
    }

    /**
     * 功能描述：获取出字符串的后n个字符<br>
     *
     * @param n
     * @return
     */
    public static String lastChars(String s, int n) {
        // Null, empty, or strings no longer than n are returned unchanged.
        if (TextUtils.isEmpty(s) || s.length() <= n) {
            return s;
        }
        int length = s.length();

        return s.substring(length - n, length);
    }

    /**
     * 将银行账号格式化为“**** 1234”这样的格式
     *
     * @param context
     * @param accountNumber
     * @return
     */
    public static String maskAccount(Context context, String accountNumber) {
        int end = 4;
        // The masked value is split into groups of 4: "abcdefgh" becomes "****efgh" and then
        // "****", the label_blank text, "efgh" and label_blank again, because spaceEvery adds the
        // separator after every full group.
        return spaceEvery(context, maskString(accountNumber, 0, end, MASK_CHAR, end), 4);

    }

    public static String maskMiddleFour(String s) {
        int i = 4;
        // Keeps 4 characters at each end: "abcdefghij" becomes "abcd****ghij"; strings of 8 or
        // fewer characters come back unchanged.
        return maskString(s, i, i, '*', 4);
    }

    /**
     * 每隔n个字符插入一个空白分隔.
     *
     * @param context
     * @param str
     * @param length
     * @return
     */
    public static String spaceEvery(Context context, String str, int length) {
        // The pattern matches exactly length characters; '.' does not match line terminators, so a
        // string containing newlines splits differently.
        String regx = ".{" + length + "}";
        Pattern pt = Pattern.compile(regx);
        Matcher mc = pt.matcher(str);

        StringBuilder sb = new StringBuilder();
        String left = "";
        int endIndex = 0;
        String hasSpace = context.getString(R.string.label_blank);

        // Every full group is followed by the separator, including the last full group.
        while (mc.find()) {
            left = mc.group();
            endIndex = mc.end();
            sb.append(left).append(hasSpace);
        }
        // With no full group the input is returned unchanged; otherwise the remainder after the
        // last group is appended, so "abcdefghij" with length 4 becomes "abcd", blank, "efgh",
        // blank, "ij".
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append(str.substring(endIndex));
            return sb.toString();
        } else {
            return str;
        }
    }

    /**
     * 功能描述：按formatter_time格式化报警时间
     *
     * @param mContext
     * @param warnTime 时间戳 单位秒
     *
     * @return
     */
    public static String formatDateTime(Context mContext, long warnTime) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(warnTime * 1000);
        calendar.setTime(date);
        // The timestamp is in seconds and is formatted in the device's zone with the
        // formatter_time resource pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.formatter_time));
        return sdf.format(date);
    }

    /**
     * Maps dayDiffCategory's three results to the today label, the yesterday label, or the
     * formatter_long_ago pattern applied to the timestamp in seconds.
     */
    public static String formatRelativeDay(Context context, long timestamp) {
        String relateDay = "";
        int category = dayDiffCategory(timestamp);

        switch (category) {
            case STATE_ONE:
                relateDay = context.getString(R.string.label_today);
                break;
            case STATE_TWO:
                relateDay = context.getString(R.string.yesterday);
                break;
            case STATE_THREE:
                Calendar calendar = Calendar.getInstance();
                Date date = new Date(timestamp * 1000);
                calendar.setTime(date);

                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.formatter_long_ago));
                relateDay = sdf.format(date);
                break;

            default:
                // do nothing
                break;

        }

        return relateDay;
    }

    /**
     * 功能描述：判断当前日期离前一天的差的分类
     *
     * @param timestamp 时间戳 单位秒
     * @return int STATE_ONE表示今天，STATE_TWO表示昨天，STATE_THREE表示其他
     */
    public static int dayDiffCategory(long timestamp) {
        // Seconds become milliseconds before the today test.
        timestamp = timestamp * 1000;
        if (DateUtils.isToday(timestamp)) {
            return STATE_ONE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        // Adds one calendar day; if the shifted time is today, the original fell on yesterday.
        calendar.add(Calendar.DATE, 1);
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            return STATE_TWO;
        }

        return STATE_THREE;
    }

    /**
     * 检查是否安装微信
     *
     * @param activity
     *
     * @return
     */
    public static boolean isWeixinInstalled(Activity activity) {
        // Asks the share SDK whether the WeChat client is installed.
        return isShareInstalled(activity, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
    }

    /**
     * 检查是否安装一个分享平台
     *
     * @param activity
     * @param smd
     *
     * @return
     */
    public static boolean isShareInstalled(Activity activity, com.umeng.socialize.bean.SHARE_MEDIA smd) {
        return UMShareAPI.get(activity).isInstall(activity, smd);
    }

    /**
     * 检查QQ是否存在，并且支持调用
     *
     * @param activity
     *
     * @return
     */
    public static boolean isQqAvailable(Activity activity) {
        // QQ counts as available only when the share SDK reports it both installed and supported
        // for calling.
        return isShareInstalled(activity, com.umeng.socialize.bean.SHARE_MEDIA.QQ)
                && isShareSupported(activity, com.umeng.socialize.bean.SHARE_MEDIA.QQ);
    }

    /**
     * 检查分享平台是否支持调用
     *
     * @param activity
     * @param smd
     *
     * @return
     */
    public static boolean isShareSupported(Activity activity, com.umeng.socialize.bean.SHARE_MEDIA smd) {
        // Asks the share SDK whether the given platform's installed client supports being called.
        return UMShareAPI.get(activity).isSupport(activity, smd);
    }

    private static final String LOCALHOST_IP = "127.0.0.1";

    /**
     * 获取手机IP地址
     *
     * @param context
     *
     * @return
     */
    public static String getLocalIpAddress(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Loopback stays the result when there is no active network, when the network is neither
        // Wi-Fi nor mobile, or when no address is found.
        String ip = LOCALHOST_IP;
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo returns the IPv4 address packed into an int, which intToIp unpacks.
                int ipAddress = wifiInfo.getIpAddress();
                ip = intToIp(ipAddress);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile data the first non-loopback IPv4 address of any interface, in
                    // enumeration order, is returned; it is not limited to the cellular interface.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                                return inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    TruckLogger.logException(TAG, ex);
                }
            }
        }
        return ip;
    }

    private static String intToIp(int i) {
        // The lowest byte of the int is printed first, matching the byte order in which WifiInfo
        // packs the address.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 功能描述：格式化Month Day
     *
     * @param context
     * @param timestamp
     *
     * @return
     */
    public static String formatMonthDay(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        Date d = new Date(timestamp * 1000);
        calendar.setTime(d);
        calendar.add(Calendar.DATE, 1);
        // There is no today check here: only yesterday gets a label, and every other day, today
        // included, uses the time_conversion_month_day pattern.
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            return context.getString(R.string.yesterday);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.time_conversion_month_day));
            return sdf.format(d);
        }
    }

    /**
     * 功能描述：是不是product or demo
     *
     * @return
     */
    public static boolean isProductOrDemo() {
        return "product".equals("product") || "product".equals("demo");
    }

    private static final int HEX_PAD_LENGTH = 32;
    /**
     * Builds the pattern "%32s", which right-aligns the hex digest in 32 characters.
     */
    private static final String HEX_PAD_FORMAT = "%" + HEX_PAD_LENGTH + "s";

    /**
     * 计算文件的MD5，失败或不是文件时返回null
     *
     * @param file
     * @return
     */
    public static String fileMd5(File file) {
        String value = null;
        // Directories and missing paths return null without being read.
        if (file.isFile()) {
            final String psw_digest_algorithm = "MD5";
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance(psw_digest_algorithm);
                in = new FileInputStream(file);
                // Reads in 1 KB chunks, so files of any size are hashed without loading them into
                // memory.
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
                return null;
            } catch (NoSuchAlgorithmException e) {
                TruckLogger.logException(TAG, e);
                return null;
            } finally {

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        TruckLogger.logException(TAG, e);
                    }
                }
            }

            // Signum 1 keeps the digest positive even when its first byte has the high bit set.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            value = String.format(HEX_PAD_FORMAT, bigInt.toString(HEX_RADIX));
            // BigInteger drops leading zero digits, so a digest starting with byte 0x00 prints as
            // 30 or fewer digits; padding with spaces and turning them into '0' restores all 32.
            value = value.replace(' ', '0');
        }

        return value;

    }

    /**
     * Android IDs in this list are handled as if no Android ID were available.
     */
    private static final List<String> ANDROID_ID_BLACKLIST = Arrays.asList("9774d56d682e549c", "android id");

    /**
     * 功能描述：获取uuid deviceId
     *
     * @param context
     * @return
     */
    public static String getOrCreateDeviceId(Context context) {

        // Once a value is stored it is returned directly, so the id stays the same across calls
        // and restarts.
        String uuid = PreferenceUtils.getUuid(context);

        if (TextUtils.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            UUID deviceUuid = null;

            try {
                // Falls back to the telephony device id when the Android ID is empty or listed.
                if (TextUtils.isEmpty(androidId) || ANDROID_ID_BLACKLIST.contains(androidId)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    final String id = tm.getDeviceId();
                    if (!TextUtils.isEmpty(id)) {
                        // nameUUIDFromBytes derives a name-based UUID from an MD5 hash, so the
                        // same source id always gives the same UUID.
                        deviceUuid = UUID.nameUUIDFromBytes(id.getBytes("utf-8"));
                    } else {
                        // A random UUID is used only when neither id is available; because it is
                        // stored below, it still stays stable until preferences are cleared.
                        deviceUuid = UUID.randomUUID();
                    }
                } else {
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                deviceUuid = UUID.randomUUID();
                TruckLogger.logException(TAG, e);
            }

            uuid = deviceUuid.toString();

            // Persisting the id is what makes every later call take the early path above.
            PreferenceUtils.setUuid(context, uuid);
        }
        return uuid;
    }

    /**
     * 从 AndroidManifest.xml 中获取 meta-data 的值，要求 key 不能为空
     *
     * @param context
     * @param key
     *
     * @return
     */
    public static String getMetaData(Context context, String key) {
        String value = null;

        // A null context or key returns null without querying the package manager.
        if (context != null && key != null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (ai != null) {
                    metaData = ai.metaData;
                }
                if (metaData != null) {
                    // Bundle.getString returns null when the key is missing or mapped to a value
                    // that is not a String.
                    value = metaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                TruckLogger.logException(TAG, e);
            }
        }

        return value;
    }

    public static String maskMiddleKeepEnds(String data) {
        // Only strings longer than 8 are changed, to the first 4 characters, a single MASK_CHAR
        // and the last 4: "1234567890" gives "1234*7890". A null input throws here.
        if (data.length() > 8) {
            StringBuilder formattedStringBuilder = new StringBuilder(data.substring(0, 4));
            formattedStringBuilder.append(MASK_CHAR).append(data.substring(data.length() - 4, data.length()));
            data = formattedStringBuilder.toString();
        }
        return data;
    }

    /**
     * 尾巴或者空字符串.
     *
     * @param text
     * @param value
     * @return
     */
    public static String tailOrEmpty(String text, int value) {
        // Null or empty returns "", shorter text is returned whole, and "abcdef" with value 4
        // gives "cdef".
        if (!TextUtils.isEmpty(text)) {
            int length = text.length();
            if (length > value) {
                text = text.substring(length - value, length);
            }
        } else {
            text = "";
        }
        return text;
    }

    /**
     * 是不是今天的时间
     *
     * @param time
     * @return
     */
    public static boolean isToday(long time) {
        // The time is in seconds, as dayDiffCategory expects.
        return dayDiffCategory(time) == STATE_ONE;
    }

    /**
     * 启动微信
     *
     * @param activity
     * @param fragmentManager
     */
    public static void openWeixin(Activity activity, android.support.v4.app.FragmentManager fragmentManager) {
        IWXAPI weixinApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        // openWXApp returns false when the client cannot be launched, which shows the
        // not-installed dialog.
        if (!weixinApi.openWXApp()) {
            showWeixinMissingDialog(activity, fragmentManager);
        }
    }

    /**
     * 检查是否安装了微信客户端
     *
     * @param activity        Activity
     * @param fragmentManager
     *
     * @return 是否安装
     */
    public static boolean checkWeixinInstalled(Activity activity, android.support.v4.app.FragmentManager fragmentManager) {
        IWXAPI iwxAPI = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        boolean isInstalled = iwxAPI.isWXAppInstalled();

        // The dialog is shown as a side effect before false is returned, so callers should not
        // show their own message too.
        if (!isInstalled) {
            showWeixinMissingDialog(activity, fragmentManager);
        }
        return isInstalled;
    }

    /**
     * 显示微信未安装的对话框
     *
     * @param activity Activity
     * @param fragmentManager
     */
    private static void showWeixinMissingDialog(Activity activity, android.support.v4.app.FragmentManager fragmentManager) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(activity.getString(R.string.label_default_dialog_title));
        dialog.setMessage(activity.getString(R.string.label_weixin_not_installed));
        // A DialogFragment is shown through VdsAgent.showDialogFragment; any other dialog type
        // uses its own show method. Both use an empty tag.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "");
        }
    }

    /**
     * 根据时间戳获取季度名称
     *
     * @param context
     * @param timestamp
     *
     * @return
     */
    public static String getSeasonName(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        // The month is 0-based, so months 0-2 map to the first quarter label and so on: May is
        // index 4, which falls in the second group.
        int month = calendar.get(Calendar.MONTH);
        String seasonName = null;

        switch (month) {
            case Calendar.JANUARY:
            case Calendar.FEBRUARY:
            case Calendar.MARCH:
                seasonName = context.getString(R.string.label_first_seasons);
                break;
            case Calendar.APRIL:
            case Calendar.MAY:
            case Calendar.JUNE:
                seasonName = context.getString(R.string.label_second_seasons);
                break;
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.SEPTEMBER:
                seasonName = context.getString(R.string.label_third_seasons);
                break;
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
            case Calendar.DECEMBER:
                seasonName = context.getString(R.string.label_fourth_seasons);
                break;
        }
        return seasonName;
    }

    /**
     * 获取某月的开始和结束时间戳
     *
     * @param year
     * @param month
     * @param isStart
     *
     * @return
     */
    public static long getMonthBoundary(int year, int month, boolean isStart) {
        long boundaryMillis;
        // The day is already 1, so changing the month below never overflows; from the 31st,
        // setting February would otherwise roll into March.
        Calendar calendar = getStartOfThisMonth();
        calendar.set(Calendar.YEAR, year);
        // The month parameter is 1-based, while Calendar.MONTH is 0-based.
        calendar.set(Calendar.MONTH, month - 1);

        if (isStart) {
            // Returns the first second of the month in local time, in seconds.
            boundaryMillis = calendar.getTimeInMillis() / 1000;
        } else {
            // Setting the 1-based month number selects the next month; for December the value 12
            // rolls over to January of year + 1, and subtracting 1000 ms gives the last second of
            // the requested month.
            calendar.set(Calendar.MONTH, month);
            boundaryMillis = (calendar.getTimeInMillis() - 1000) / 1000;
        }
        return boundaryMillis;
    }

    /**
     * 获取某年的开始或结束时间戳
     *
     * @param year
     * @param isStart
     *
     * @return
     */
    public static long getYearBoundary(int year, boolean isStart) {
        long boundaryMillis;
        Calendar calendar = getStartOfThisMonth();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);

        if (isStart) {
            boundaryMillis = calendar.getTimeInMillis() / 1000;
        } else {
            Calendar currentCalendar = Calendar.getInstance();
            // For the current year the end boundary is the present moment, not the end of the
            // year.
            if (year == currentCalendar.get(Calendar.YEAR)) {
                boundaryMillis = currentCalendar.getTimeInMillis() / 1000;
            } else {
                // January 1 of the following year minus one second is the last second of the
                // requested year.
                calendar.set(Calendar.YEAR, year + 1);
                boundaryMillis = (calendar.getTimeInMillis() - 1000) / 1000;
            }
        }
        return boundaryMillis;

    }

    /**
     * 获取本月1日零点的Calendar。
     *
     * @return
     */
    private static Calendar getStartOfThisMonth() {
        // A fresh Calendar is returned on each call because both callers change its fields.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);//天数重置为1日
        calendar.set(Calendar.HOUR_OF_DAY, 0);//小时重置
        calendar.set(Calendar.MINUTE, 0);//分钟重置
        calendar.set(Calendar.SECOND, 0);//秒重置
        // Clearing milliseconds keeps the boundaries on exact seconds before they are divided by
        // 1000.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * @param s 去掉前4后4,中间打'*'
     *
     * @return 返回字符串
     */
    public static String maskMiddleDigits(String s) {
        int i = 4;// 除去前面几位和尾部几位
        int j = 4;// *的个数
        // Same output as maskMiddleFour: first and last 4 kept, with 4 mask characters between.
        return maskString(s, i, i, '*', j);
    }

    /**
     * 同步cookie
     *
     * @param url
     * @param context
     * @param containsToken 是否包含用户token
     */
    public static void syncCookies(final String url, Context context, boolean containsToken) {
        String host = "";
        try {
            URL parsedUrl = new URL(url);
            host = parsedUrl.getHost();
        } catch (MalformedURLException e) {
            TruckLogger.logException(TAG, e);
            // If the URL cannot be parsed, the raw string is used as the cookie domain instead of
            // a host.
            host = url;
        }

        // When containsToken is false the cookie is still written as "token=" with an empty value,
        // replacing any token cookie for that host.
        String token = "";
        if (containsToken) {
            token = PreferenceUtils.getUserToken(context);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, CookieSyncManager must be created before CookieManager is used, and
            // sync writes the cookies to storage.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieName = "token=" + token;
            cookieManager.setCookie(host, cookieName);
            // The cookie is set for both the bare host and the full URL, so requests that match
            // either form carry it.
            cookieManager.setCookie(url, cookieName);
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieName = "token=" + token;
            cookieManager.setCookie(host, cookieName);
            cookieManager.setCookie(url, cookieName);
            // From Lollipop on, flush writes the cookies to persistent storage.
            cookieManager.flush();
        }
    }

    /**
     * 清理所有的cookie，这里清理的是所有的cookie.
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            // Removal runs asynchronously; the null callback means completion is not reported.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
    }

    /**
     * Builds a request that may download over Wi-Fi or mobile data, also while roaming, and saves
     * the file as fileName in the public external directory named by directory.
     */
    private static DownloadManager.Request buildDownloadRequest(String url, String directory, String fileName) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //设置在什么网络情况下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        //设置在漫游状态下是否可以下载
        request.setAllowedOverRoaming(true);
        // The MIME type comes from the URL's file extension and is null when the extension is
        // unknown.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        //设置是否显示下载通知
        request.setShowRunningNotification(true);
        //设置是否在下载列表中可见
        request.setVisibleInDownloadsUi(false);
        //设置下载到sdcard的公共目录
        request.setDestinationInExternalPublicDir(directory, fileName);

        return request;
    }

    public static long enqueueDownload(Context context, String url, String directory, String fileName) {

        DownloadManager.Request request = buildDownloadRequest(url, directory, fileName);

        // 将下载请求放入队列
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id identifies the download for later DownloadManager queries or completion
        // broadcasts.
        final long downloadId = downloadManager.enqueue(request);

        return downloadId;
    }

    /**
     * 功能描述：转化为浮点值
     *
     * @param value
     * @return
     */
    public static float parseFloatSafe(String value) {
        float floatValue = 0.0f;
        if (!TextUtils.isEmpty(value)) {
            // Null or empty gives 0; any other non-numeric text makes Float.parseFloat throw
            // NumberFormatException.
            floatValue = Float.parseFloat(value);
        }
        return floatValue;
    }

    /**
     * 功能描述：转为目标字符串显示
     *
     * @param rawData
     * @return
     */
    public static String toDisplayText(String rawData) {
        // Formatting is done entirely by ReportsCenterUtils.formatDecimalOne.
        return ReportsCenterUtils.formatDecimalOne(rawData);
    }

    private static final int HTTP_CLIENT_ERROR_MIN = 400;
    private static final int HTTP_ERROR_MAX = 507;
    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * 功能描述：是否http错误码(400-507)
     *
     * @param errorCode
     * @return
     */
    public static boolean isHttpClientError(int errorCode) {
        // The inclusive range 400 to 507 covers client and server HTTP errors alike.
        return errorCode >= HTTP_CLIENT_ERROR_MIN && errorCode <= HTTP_ERROR_MAX;
    }

    /**
     * 功能描述：是不是网络不可用的code
     *
     * @param errorCode
     * @return
     */
    public static boolean isNoNetworkCode(int errorCode) {
        // 4004 is the app's code for no network, outside the HTTP range checked above.
        return errorCode == 4004;
    }

    /**
     * 功能描述：是不是成功的code
     *
     * @param errorCode
     * @return
     */
    public static boolean isSuccessCode(int errorCode) {
        // 0 is the only success code.
        return errorCode == 0;
    }

    /**
     * 功能描述：网络请求成功没有数据提示
     *
     * @param context
     */
    public static void showNoDataError(Context context) {
        ToastManager.show(context, context.getString(R.string.msg_server_error_with_no_data));
    }

    /**
     * 功能描述：根据错误码提示对应的错误信息，错误码4007不提示
     *
     * @param context
     * @param errorCode
     */
    public static void showServerError(Context context, int errorCode) {
        // Checks run in order: HTTP range, then 4004, then anything but 4007 gets the generic
        // message; a success code of 0 passed here also shows the generic message, so check
        // isSuccessCode first.
        if (isHttpClientError(errorCode)) {
            ToastManager.show(context, R.string.message_server_error);
        } else if (isNoNetworkCode(errorCode)) {
            ToastManager.show(context, R.string.label_net_work_not_available);
        } else if (errorCode != 4007) {
            ToastManager.show(context, R.string.message_net_error_and_try_again);
        }
    }

    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    /**
     * 功能描述：返回域名路径
     *
     * @param context
     * @param isSsl
     * @return
     */
    public static String getHostUrl(Context context, boolean isSsl) {
        HostUrlEntity hostUrlEntity = PreferenceUtils.getHostUrl(context);
        // Without a stored host entity the default host is used, with the https scheme when isSsl
        // is set.
        String url = "http://service-host.example";
        if (hostUrlEntity != null) {
            url = hostUrlEntity.getHttpHostUrl();
            // With a stored entity, the HTTPS host is chosen only when isSsl is set and
            // isProductOrDemo is true; otherwise the HTTP host is used.
            if (isSsl && CommonUtils.isProductOrDemo()) {
                url = hostUrlEntity.getHttpsHostUrl();
            }
        } else {
            if (isSsl) {
                url = "https://service-host.example";
            }
        }

        return url;
    }

    private static final int SHIFT_8 = 8;
    private static final int SHIFT_16 = 16;
    private static final int SHIFT_24 = 0x18;

    /**
     * 获取外置 SD 卡的可用容量.
     *
     * @return 返回值的单位为KB
     */
    public static long getAvailableStorageSize() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other storage state returns 0.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            long blockSize = 0;
            long count = 0;
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // The long getters exist from API 18; older devices use the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                count = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                count = sf.getAvailableBlocks();
            }
            // Free blocks times block size, in bytes, divided by 1024: 1000 blocks of 4096 bytes
            // give 4000 KB.
            return count * blockSize / 1024; // 单位：KB
        } else {
            return 0;
        }
    }

    /**
     * 创建目录
     *
     * @param directory
     * @return
     */
    public static boolean mkdirsForFile(String directory) {
        boolean ok = false;
        File dir = new File(directory);
        // The argument is treated as a file path and only its parent is created: "/a/b/c.txt"
        // ensures "/a/b" exists. A bare name with no parent returns false.
        dir = dir.getParentFile();
        if (dir != null) {
            if (dir.exists()) {
                ok = true;
            } else {
                ok = dir.mkdirs();
                if (ok) {
                    // The .nomedia marker, which keeps the media scanner out of the folder, is
                    // added only when the directories are newly created, not when they already
                    // existed.
                    File file = new File(dir + File.separator + ".nomedia");
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (Exception e) {
                            // Failing to create .nomedia is only logged and does not change the
                            // returned value.
                            TruckLogger.logError(TAG, "Create nomedia file failed!");
                        }
                    }
                }
            }
        } else {
            TruckLogger.logError(TAG, "warning! unable to get dir");
        }

        return ok;
    }

    /**
     * 将源文件拷贝到目标文件路径，并删除原文件.
     *
     * @param origin 源文件
     * @param target 目标文件路径
     * @return 拷贝成功且流均正常关闭时返回true
     */
    public static boolean moveFile(File origin, String target) {
        boolean moveSucceed = false;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // The target is opened before the origin, so if the origin cannot be opened the target
            // file has already been created or truncated.
            fos = new FileOutputStream(target);
            fis = new FileInputStream(origin);
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // Success is recorded before the origin is deleted, so a failed delete still returns
            // true and leaves two copies.
            moveSucceed = true;
            boolean result = origin.delete();

            if (result) {
                TruckLogger.logError(TAG, "move operation, origin file delete successfully!"
                        + ", the file is: " + origin.getName());
            }
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close turns the result false even after a complete copy.
                    moveSucceed = false;
                    TruckLogger.logException(TAG, e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    moveSucceed = false;
                    TruckLogger.logException(TAG, e);
                }
            }
        }
        return moveSucceed;
    }

    /**
     * 是移动2g网络
     *
     * @param context
     *
     * @return
     */
    public static boolean isMobile2G(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the GPRS, EDGE, CDMA, 1xRTT and iDEN subtypes count as 2G; every other mobile
            // subtype and every non-mobile network gives false.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 功能描述：是否是产品编译
     *
     * @return
     */
    public static boolean isProductBuild() {
        return "product".equals("product");
    }

    /**
     * 功能描述：是否是release版本
     *
     * @return
     */
    public static boolean isReleaseBuild() {
        return "release".equals("debug");
    }

    /**
     * 通过rm命令删除文件或目录
     * <p>
     * path不能为空，且对应的文件或文件夹必须存在
     *
     * @param path
     * @return 执行是否成功
     */
    public static boolean deleteByShell(String path) {
        // A missing or empty path returns false without starting a process.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        // 以参数数组传递路径，避免路径中的空格被拆分
        String[] cmd = {"rm", "-rf", path};
        try {
            // 执行rm命令
            Runtime run = Runtime.getRuntime();
            // Passing an argument array runs rm directly, without a shell, so spaces in the path
            // stay inside one argument.
            Process process = run.exec(cmd);
            // Waits for rm to finish but does not check its exit code, so true means the command
            // ran, not that the deletion worked.
            process.waitFor();
            return true;
        } catch (IOException | InterruptedException e) {
            TruckLogger.logException(TAG, e);
        }
        return false;
    }

    /**
     * 将图片添加到系统的相册
     *
     * @param context
     * @param takeIdPhotoFile
     *
     * @return 可能返回null
     */
    public static String saveImageToGallery(Context context, File takeIdPhotoFile) {
        String imageUrl = null;
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted nothing is inserted and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(status)) {

            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (null != externalStorageDirectory) {
                // The Pictures and DCIM/Camera folders are created if missing; a failed mkdirs is
                // only logged and does not stop the insert.
                File picturesDir = new File(externalStorageDirectory, "Pictures");
                if (!picturesDir.exists()) {
                    if (!picturesDir.mkdirs()) {
                        TruckLogger.logDebug(TAG, "make pictures failed when insert image to photo album");
                    }
                }
                File dcimCameraDir = new File(externalStorageDirectory, CAMERA_DIR_NAME);
                if (!dcimCameraDir.exists()) {
                    if (!dcimCameraDir.mkdirs()) {
                        TruckLogger.logDebug(TAG, "make DCIM/Camera failed when insert image to photo album");
                    }

                }

            }
            try {
                // insertImage copies the image into the MediaStore and returns its content URI as
                // a string, or null if the insert fails.
                imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), takeIdPhotoFile.getAbsolutePath(),
                        takeIdPhotoFile.getName(), null);

                // scan photo for display in media app
                MediaScanTask scanTask = new MediaScanTask(context);
                // Scanning runs off the main thread; the URI is returned right away, before the
                // scan finishes.
                scanTask.execute(imageUrl);

            } catch (FileNotFoundException e) {
                TruckLogger.logError(TAG, "save image failed \uff1a" + e);
            }
        }

        return imageUrl;
    }

    private static final String PICTURES_DIR_NAME = "Pictures";

    private static final String CAMERA_DIR_NAME = "DCIM/Camera";

    /**
     * 异步方式扫描图片路径，以确保照片出现在系统图库中
     */
    private static final class MediaScanTask extends AsyncTask<String, Void, Void> {
        /**
         * Holds the context until the task finishes; it is cleared only when the task is
         * cancelled.
         */
        private Context context;

        /**
         * @param context
         */
        MediaScanTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            // The content URI string from insertImage may be null, in which case nothing is
            // queried.
            String uriStr = params[0];
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                String[] columns = {MediaStore.Images.Media.DATA};
                // Looks up the file path behind the content URI, because the media scanner takes
                // file paths, not content URIs.
                Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column > -1) {
                            String imagePath = cursor.getString(column);
                            String[] paths = {imagePath};
                            // The scan has no MIME types and no callback, so its result is not
                            // reported.
                            MediaScannerConnection.scanFile(context, paths, null, null);
                        }
                    }

                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            context = null;
        }
    }


    /**
     * 功能描述：将媒体音量调到最大
     *
     * @param context
     */
    public static void maximizeVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to its maximum; flags of 0 mean no volume UI or sound is shown.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * 当前登录用户是否企业用户
     *
     * @param context
     * @return
     */
    public static boolean isEnterpriseUser(Context context) {
        LoginDataEntity loginData = PreferenceUtils.getLoginData(context);
        boolean result = false;
        // Missing login data or user entity counts as not an enterprise user.
        if (loginData != null && loginData.getUserEntity() != null) {
            result = loginData.getUserEntity().isEnterprise();
        }

        return result;
    }

    /**
     * 功能描述：是不是sdcard被挂载。
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // Checks external storage against the same mounted state used by getAvailableStorageSize
        // and saveImageToGallery.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}

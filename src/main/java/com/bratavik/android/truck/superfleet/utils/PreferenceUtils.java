/*
 * Keeps the app's settings, session data and cached server responses in the default
 * SharedPreferences file, which the store methods reach through PreferenceManager. Sensitive
 * entries (user id, token, login accounts, user info, login data, product type, the password map)
 * pass through EncryptHelper on write and read, and several of them also hide their key behind a
 * SHA-256/Base64 hash. Many keys are scoped to the signed-in user by joining getUserId with a
 * fixed suffix, so the user id must be stored before those values are written or read, and
 * changing it leaves older per-user entries unreachable. A few entries are JSON maps under one key
 * holding one entry per user or per account. The reset methods snapshot chosen entries, wipe the
 * whole file and write the snapshot back.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.CreateOrderEntity;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;
import com.bratavik.android.truck.superfleet.net.entity.HostUrlEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.ProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.SingleAppConfigResponse;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoResponse;
import com.bratavik.android.truck.superfleet.net.entity.UserInfoResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static helpers; the private constructor below blocks instances.
 */
public final class PreferenceUtils {

    private static final String logTag = "PreferenceUtils";
    public static final String emptyString = "";
    public static final int noneValue = -1;

    /**
     * sharedDefaultZero is the fallback getOldVersionCode returns when no version code has been
     * saved since the last clear.
     */
    public static final int sharedDefaultZero = 0;
    public static final int sharedDefaultOne = 1;
    public static final int sharedZeroAlt = 0;
    public static final int sharedOneAlt = 1;

    /**
     * Storage keys. Most are used as written. User id, token, login account, last login account,
     * user info and the password map go through sha256Base64 first. Several are suffixes appended
     * to the user id, or, for the message summary code and load location time, prefixes placed
     * before it.
     */
    private static final String userTokenKey = "KEY_USER_TOKEN";
    private static final String userIdKey = "KEY_USER_ID";
    private static final String notificationSummaryCheckCodeKey = "notificationSummaryCheckCode";
    private static final String driverCheckCodeKey = "driverCheckCode";
    private static final String truckCheckCodeKey = "truckCheckCode";
    private static final String loginAccountKey = "login_account";
    private static final String lastLoginAccountKey = "last_login_account";
    private static final String upgradeDownloadIdKey = "upgradeDownloadId";
    private static final String noticeSettingKey = "notice_setting";
    private static final String upgradeUrlKey = "upgrade_url";
    private static final String localApkPathKey = "local_apk_path";
    private static final String createOrderKey = "create_order";
    private static final String userInfoResponseKey = "userinfo_response_obj";
    private static final String entrustPayKey = "entrust_pay_obj";
    private static final String signedWebankAgreementKey = "signed_webank_agreement_status";
    private static final String oldVersionCodeKey = "old_version_code";
    /**
     * Fixed value that setOldVersionCode writes; no method here writes any other value under
     * oldVersionCodeKey.
     */
    private static final int oldVersionCodeValue = 6;
    private static final String appUpgradeInfoKey = "app_upgrade_info";
    private static final String aliasOptionResponseKey = "alias_option_response";
    /**
     * The public keys can be passed in from outside, for example to putLongByKey and getLongByKey,
     * which accept any key.
     */
    public static final String advertisementTypedImageKey = "advertisement_typed_image";
    private static final String polymerizationOptionResponseKey = "polymerization_option_response";
    private static final String uuidKey = "uuid";
    private static final String loginPasswordKey = "login_password";
    private static final String splashImageUrlKey = "splash_image_url";
    private static final String loginScoreKey = "login_score";
    private static final String etcEnterStateKey = "etc_enter_state";
    private static final String splashStartTimeKey = "splash_start_time";
    private static final String messageSummaryCheckCodeKey = "message_summary_check_code";
    private static final String areaDataStatusKey = "area_data_status";
    private static final String lastLoadLocationTimeKey = "last_load_location_time";
    private static final String subscribeStateKey = "subscribe_state";
    private static final String imageConfigMd5Key = "image_config_md5";
    private static final String lastRequestResConfigTimeKey = "last_request_res_config_time";
    private static final String hostUrlKey = "host_url";
    private static final String loginDataEntityKey = "login_data_entity";
    private static final String bindPhoneKey = "bind_phone";
    private static final String lastCheckBindPhoneTimeKey = "last_check_bind_phone_time";
    private static final String productTypeEntityKey = "product_type_entity";
    private static final String truckOilHardwareInfoKey = "truck_oil_hard_ware_info";
    public static final String truckBannerTimeKey = "truck_banner_time";
    public static final String truckAnnouncementTimeKey = "truck_announcement_time";
    public static final String truckConfigTimeKey = "truck_config_time";
    public static final String violationAdTimeKey = "violation_ad_time";
    public static final String etcRepaymentImageTimeKey = "etc_repayment_image_time";
    public static final String pinganConfigTimeKey = "pingan_config_time";
    public static final String hostUrlUpdateTimeKey = "host_url_update_time";
    public static final String blackCitysKey = "black_citys";
    private static final String appAnnouncementKey = "app_announcement";
    private static final String lightSettingKey = "light_setting";
    public static final String currentVersionCodeKey = "current_version_code";
    private static final String userVoltageKey = "user_voltage";
    private static final String homeAppConfigMd5Key = "home_app_config_md5";
    private static final String lastHomeAppConfigJsonDataKey = "last_home_app_config_json_data";
    private static final String appH5ZipResourceKey = "app_h5_zip_resource";
    private static final String appH5WhiteListResourceKey = "app_h5_white_list_resource";
    private static final String appH5ZipCheckTimeKey = "app_h5_zip_check_time";
    private static final String appH5JsonCheckTimeKey = "app_h5_json_check_time";
    private static final String appEventFoldCheckTimeKey = "app_event_fold_check_time";
    private static final String appEventFoldJsonKey = "app_event_fold_json";
    private static final String appEventFoldKey = "app_event_fold";
    private static final String pinganResponseKey = "pingan_response";
    private static final String deviceIdKey = "device_id";

    /**
     * Default for missing strings in most getters; readString, readUserToken and getPinganResponse
     * use null instead, so their callers must handle null.
     */
    private static final String blankValue = "";
    private static final String blankText = "";

    private PreferenceUtils() {
    }

    /**
     * generate SHA-256 hash, encoded as Base64
     */
    private static String sha256Base64(String key) {
        // Hashes the UTF-8 bytes of a key name with SHA-256 and Base64-encodes the 32-byte digest
        // without line breaks, giving a 44-character key. The result is the same on every call, so
        // a setter and its getter always meet at the same entry. If either exception is thrown,
        // the error is logged and the key name comes back unhashed, so the value is then stored
        // under the plain name.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = key.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            TruckLogger.logError(logTag, "SHA-256 is not supported while generating hash");
        } catch (UnsupportedEncodingException e) {
            TruckLogger.logError(logTag, "base64 encoding is not supported while generating hash");
        }
        return key;
    }

    /**
     * decrypt value
     *
     * @return decrypt from given value
     */
    private static String decryptValue(Context context, String value) {
        // empty string don't do decrypt
        if (!TextUtils.isEmpty(value)) {
            // TextUtils.isEmpty also treats null as empty, so a missing token read with a null
            // default comes back null instead of being handed to decrypt.
            value = EncryptHelper.getInstance(context).decrypt(value);
        }
        return value;
    }

    private static String encryptValue(Context context, String value) {
        // empty string don't do encrypt
        if (!TextUtils.isEmpty(value)) {
            // The mirror of decryptValue. Null or empty input comes back unchanged, so writing it
            // stores a blank. A null passed on to putString removes the key instead.
            value = EncryptHelper.getInstance(context).encrypt(value);
        }
        return value;
    }

    /**
     * Stores the id under the hashed userIdKey with an encrypted value. Every per-user key below
     * is built from getUserId, so call this before writing per-user values. Once the id changes,
     * entries written under the previous id are no longer found.
     */
    public static void setUserId(Context context, String val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(sha256Base64(userIdKey), encryptValue(context, val)).apply();
    }

    public static String getUserId(Context context) {
        // Reads the hashed, encrypted entry and returns blankValue when none is stored. Per-user
        // keys built while signed out are then blankValue plus the suffix, a separate set of
        // entries.
        return readUserId(context, true);
    }

    /**
     * isEncryptKey picks the storage scheme. True reads the hashed key and decrypts. False reads
     * the plain key name and returns the raw string without decryption; only
     * clearPreservingSession takes that path.
     */
    private static String readUserId(Context context, boolean isEncryptKey) {
        String userId = blankText;
        String key = isEncryptKey ? sha256Base64(userIdKey) : userIdKey;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        userId = sp.getString(key, blankValue);
        if (isEncryptKey) {
            userId = decryptValue(context, userId);
        }
        return userId;
    }

    public static void putUserVoltage(Context context, String userVoltage) {
        // One JSON map under userVoltageKey holds a voltage string per user id, so saving for one
        // user keeps the other users' entries. Example: map {"u1":"12"} with current id u2 and
        // value "24" becomes {"u1":"12","u2":"24"}.
        Map<String, String> map = JsonParser2.parseMap(readVoltageStore(context));
        map.put(getUserId(context), userVoltage);
        String json = JsonParser2.toJsonOrNull(map);
        // A null result from toJsonOrNull is replaced by blankText, so the key keeps a string
        // rather than being removed by a null put.
        if (json == null) json = blankText;
        writeVoltageStore(context, json);
    }

    public static String getUserVoltage(Context context) {
        Map<String, String> map = JsonParser2.parseMap(readVoltageStore(context));
        // The map is keyed by the current user id, so another user's voltage is never returned
        // here; an id with no entry gets null.
        return map.get(getUserId(context));
    }

    /**
     * Raw read of the whole voltage JSON for every user; the reset methods use it to carry all
     * entries across a wipe.
     */
    private static String readVoltageStore(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(userVoltageKey, blankValue);
    }

    private static void writeVoltageStore(Context context, String json) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(userVoltageKey, json).apply();
    }

    /**
     * Same scheme as setUserId: hashed key, encrypted value. An empty or null token skips
     * encryption and is stored as given.
     */
    public static void setUserToken(Context context, String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(sha256Base64(userTokenKey), encryptValue(context, token)).apply();
    }

    public static String getUserToken(Context context) {
        return readUserToken(context, true);
    }

    /**
     * Unlike the other readers, the default here is null rather than blankValue, so getUserToken
     * returns null when no token was ever stored. decryptValue leaves that null untouched.
     */
    private static String readUserToken(Context context, boolean isEncryptKey) {
        String token = null;
        String key = isEncryptKey ? sha256Base64(userTokenKey) : userTokenKey;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        token = sp.getString(key, null);
        if (isEncryptKey) {
            token = decryptValue(context, token);
        }
        return token;
    }

    /**
     * Carries the account, id and token across a full wipe. They are read from the plain key names
     * without decryption, then written back through the setters, which store them under hashed
     * keys with encrypted values, so afterwards only the hashed entries exist.
     */
    public static void clearPreservingSession(Context context) {
        String account = readLoginAccount(context, false);
        String userId = readUserId(context, false);
        String token = readUserToken(context, false);

        // The three reads above must finish first, because clear drops every key in the file,
        // including the plain ones just read.
        clearAllPreferences(context);

        // Absent entries come back as blank or null. encryptValue skips those, and a null token
        // given to putString leaves no token entry at all.
        setLoginAccount(context, account);
        setUserId(context, userId);
        setUserToken(context, token);
    }

    private static void clearAllPreferences(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removes every entry of the default preferences file, not only the keys named in this
        // class.
        editor.clear().apply();
    }

    public static void removeUserToken(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Deletes only the hashed entry, after which getUserToken returns null.
        editor.remove(sha256Base64(userTokenKey)).apply();
    }

    public static void setOldVersionCode(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Always writes oldVersionCodeValue; every reset method except clearPreservingSession
        // calls this right after clearing, so this entry is present again after such a wipe.
        editor.putInt(oldVersionCodeKey, oldVersionCodeValue).apply();
    }

    public static int getOldVersionCode(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns sharedDefaultZero until setOldVersionCode has run since the last clear.
        return sp.getInt(oldVersionCodeKey, sharedDefaultZero);
    }

    public static void clearNotificationCheckCode(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Writes blankValue rather than removing the key. setNotificationCheckCode cannot blank
        // it, because putIfNotEmpty drops empty values.
        editor.putString(notificationCheckKey(context), blankValue).apply();
    }

    public static void setNotificationCheckCode(Context context, String value) {
        // Empty or null codes are dropped, so the previously stored code stays in place.
        putIfNotEmpty(context, notificationCheckKey(context), value);
    }

    public static String getNotificationCheckCode(Context context) {
        // Returns null rather than a blank when nothing was ever stored, because readString
        // defaults to null; after clearNotificationCheckCode it returns the stored blank.
        return readString(context, notificationCheckKey(context));
    }

    private static String notificationCheckKey(Context context) {
        // Per-user key: the user id followed by the suffix, e.g. id "42" gives
        // "42notificationSummaryCheckCode".
        return getUserId(context) + notificationSummaryCheckCodeKey;
    }

    public static void setTruckCheckCode(@android.support.annotation.NonNull Context context, String value) {
        putIfNotEmpty(context, truckCheckKey(context), value);
    }

    public static void setDriverCheckCode(Context context, String value) {
        // Unlike the truck and notification codes, the driver code key is not scoped by user id,
        // so every user on the device shares one entry.
        putIfNotEmpty(context, driverCheckCodeKey, value);
    }

    public static String getDriverCheckCode(Context context) {
        return readString(context, driverCheckCodeKey);
    }

    public static String getTruckCheckCode(@android.support.annotation.NonNull Context context) {
        return readString(context, truckCheckKey(context));
    }

    private static String truckCheckKey(Context context) {
        // Per-user key built the same way as the notification key: user id then suffix.
        return getUserId(context) + truckCheckCodeKey;
    }

    public static void setLoginAccount(Context context, String account) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stores the current account under the hashed loginAccountKey. The last login account is a
        // separate entry; resetPreservingUser keeps that one and drops this one.
        editor.putString(sha256Base64(loginAccountKey), encryptValue(context, account)).apply();
    }

    public static String getLoginAccount(Context context) {
        return readLoginAccount(context, true);
    }

    public static void setLastLoginAccount(Context context, String account) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(sha256Base64(lastLoginAccountKey), encryptValue(context, account)).apply();
    }

    public static String getLastLoginAccount(Context context) {
        // Hashed key and encrypted value; an absent entry returns blankValue, which decryptValue
        // passes through.
        String key = sha256Base64(lastLoginAccountKey);
        String account = PreferenceManager.getDefaultSharedPreferences(context).getString(key, blankValue);
        return decryptValue(context, account);
    }

    /**
     * Same two-scheme reader as readUserId; only clearPreservingSession calls it with isEncryptKey
     * false.
     */
    private static String readLoginAccount(Context context, boolean isEncryptKey) {
        String account = blankText;
        String key = isEncryptKey ? sha256Base64(loginAccountKey) : loginAccountKey;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        account = sp.getString(key, blankValue);
        if (isEncryptKey) {
            account = decryptValue(context, account);
        }
        return account;
    }

    /**
     * set apk download id
     *
     * @param id      : download id
     */
    public static void setUpgradeDownloadId(Context context, long id) {
        // getUpgradeDownloadId returns 0 when nothing is saved, so a stored id of 0 cannot be told
        // apart from no entry.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(upgradeDownloadIdKey, id).apply();
    }

    /**
     * get apk download id
     *
     * @return local apk dowlnload id
     */
    public static long getUpgradeDownloadId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(upgradeDownloadIdKey, 0);
    }

    public static void setNoticeSetting(Context context, String jsonValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stores the JSON string as given, without parsing or encryption.
        editor.putString(noticeSettingKey, jsonValue).apply();
    }

    public static String getNoticeSetting(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(noticeSettingKey, blankValue);
    }

    public static String getLocalApkPath(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String apkPath = sp.getString(localApkPathKey, blankValue);
        return apkPath;
    }

    public static void clearUpgradeUrlAndApkPath(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Blanks both upgrade entries in one edit. clearLocalApkPath removes its key instead, but
        // getLocalApkPath returns blankValue in both cases.
        editor.putString(upgradeUrlKey, blankValue).putString(localApkPathKey, blankValue).apply();
    }

    public static CreateOrderEntity getCreateOrder(Context context) {
        // An empty or missing entry means there is no cached order, and the method returns null.
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(createOrderKey, blankValue);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return JsonParser2.parse(jsonString, CreateOrderEntity.class);
            } catch (IOException e) {
                // A parse failure is logged and falls through to null, so a corrupt entry looks
                // the same as a missing one.
                TruckLogger.logException(logTag, e);
            }
        }
        return null;
    }

    public static void setCreateOrder(Context context, CreateOrderEntity data) {
        try {
            // If serialization throws, nothing is written and the earlier order stays.
            String json = JsonParser2.toJson(data);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(createOrderKey, json).apply();
        } catch (IOException e) {
            TruckLogger.logException(logTag, e);
        }
    }

    public static UserInfoResponse getUserInfo(Context context) {
        // The key is the hash of user id plus suffix, so each user's info lands under its own
        // 44-character key. The value is decrypted before parsing, and a failed parse is logged
        // and yields null.
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(sha256Base64(userInfoStorageKey(context)), blankValue);
        jsonString = decryptValue(context, jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return JsonParser2.parse(jsonString, UserInfoResponse.class);
            } catch (IOException e) {
                TruckLogger.logException(logTag, e);
            }
        }
        return null;
    }

    public static void setUserInfo(Context context, UserInfoResponse data) {
        try {
            // If serialization throws, nothing is written and the earlier info for this user
            // stays.
            String json = JsonParser2.toJson(data);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(sha256Base64(userInfoStorageKey(context)), encryptValue(context, json)).apply();
        } catch (IOException e) {
            TruckLogger.logException(logTag, e);
        }
    }

    /**
     * Per-user key: the user id followed by the fixed suffix.
     */
    private static String entrustPayStorageKey(Context context) {
        return getUserId(context) + entrustPayKey;
    }

    private static String signedWebankStorageKey(Context context) {
        return getUserId(context) + signedWebankAgreementKey;
    }

    private static String userInfoStorageKey(Context context) {
        return getUserId(context) + userInfoResponseKey;
    }

    /**
     * put string to shared preference if it is not empty
     */
    private static void putIfNotEmpty(Context context, String key, String value) {
        // Skips null and empty values, so this helper can never blank or remove a key.
        if (!TextUtils.isEmpty(value)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(key, value).apply();
        }
    }

    /**
     * read from shared with key
     */
    private static String readString(Context context, String key) {
        // The null default lets callers tell a key that was never stored from one set to
        // blankValue.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void clearNotificationAndCheckCodes(Context context) {
        // Blanks the current user's notification and truck check codes, each through its own
        // editor and apply. The driver code, which is not per user, is left as it is.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(notificationCheckKey(context), blankValue).apply();
        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor2.putString(truckCheckKey(context), blankValue).apply();
    }

    /**
     * Signs the user out while keeping device-wide data. Snapshot values are read first, the file
     * is cleared, then the device id, the version marker and the snapshot are written back. User
     * id and token are not restored, so per-user keys afterwards resolve with no id.
     */
    public static void resetPreservingUser(Context context) {
        // backup values that need to be kept
        String account = getLastLoginAccount(context);
        // The password map is read as stored, still encrypted, and written back unchanged below,
        // so no decrypt and re-encrypt round trip happens.
        String key = loginPasswordStorageKey();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String password = sp.getString(key, blankValue);
        // The etcEnterState and subscribe entries are JSON maps with one entry per user, so
        // keeping the whole strings keeps every user's state.
        String etcEnterState = sp.getString(etcEnterStateKey, blankValue);
        String subscribeState = readSubscribeState(context);
        long splashStartTime = getSplashStartTime(context);
        String appAnnouncement = getAppAnnouncement(context);
        String userVoltages = readVoltageStore(context);
        String appH5ZipResource = getAppH5ZipResource(context);
        String appH5WhiteList = getAppH5WhiteList(context);
        String deviceId = getDeviceId(context);
        String appEventFold = getAppEventFold(context);
        String appEventFoldJson = getAppEventFoldJson(context);
        long lastRequestResConfigTime = getLastRequestResConfigTime(context);
        String imageConfigMd5 = getImageConfigMd5(context);

        // Every read above must happen before this clear, because it wipes the whole file.
        clearAllPreferences(context);

        setDeviceId(context, deviceId);
        setOldVersionCode(context);

        // restore values
        setLastLoginAccount(context, account);
        // The password map and etcEnterState raw strings go back in one edit under their original
        // keys. Missing snapshot values come back as their getter defaults (0 or blankValue) and
        // are written that way, so those keys exist afterwards.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, password).putString(etcEnterStateKey, etcEnterState).apply();
        setSplashStartTime(context, splashStartTime);
        setAppAnnouncement(context, appAnnouncement);
        writeSubscribeState(context, subscribeState);
        writeVoltageStore(context, userVoltages);
        setAppH5WhiteList(context, appH5WhiteList);
        setAppH5ZipResource(context, appH5ZipResource);
        setAppEventFold(context, appEventFold);
        setAppEventFoldJson(context, appEventFoldJson);
        setLastRequestResConfigTime(context, lastRequestResConfigTime);
        setImageConfigMd5(context, imageConfigMd5);

    }

    /**
     * Keeps the signed-in session and selected device data and drops the rest. Unlike
     * resetPreservingUser, it restores the token, user id and both login accounts, and trims the
     * password map down to the current account.
     */
    public static void resetPreservingDevice(Context context) {
        // backup values that need to be kept
        String token = getUserToken(context);
        String userId = getUserId(context);
        String lastLoginAccount = getLastLoginAccount(context);
        String loginAccount = getLoginAccount(context);
        String key = loginPasswordStorageKey();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Built before the clear: a new encrypted map holding at most the last login account's
        // password.
        String account = extractCurrentAccountMap(context);
        String imageConfigMd5 = getImageConfigMd5(context);
        boolean areaDataStatus = isAreaDataReady(context);
        // isLightSetting and isBindPhone use keys built from the user id, so they are read here
        // while the id is still stored.
        boolean lightSetting = isLightSetting(context);
        long splashStartTime = getSplashStartTime(context);
        LoginDataEntity loginDataEntity = getLoginData(context);
        boolean isBindPhone = isBindPhone(context);
        long lastCheckBindPhoneTime = getLastBindPhoneCheckTime(context);
        String appH5ZipResource = getAppH5ZipResource(context);
        String appH5WhiteList = getAppH5WhiteList(context);
        String appEventFold = getAppEventFold(context);
        String appEventFoldJson = getAppEventFoldJson(context);
        String userVoltages = readVoltageStore(context);

        clearAllPreferences(context);

        setOldVersionCode(context);
        // restore values
        setUserToken(context, token);
        // The user id is restored before setLightSetting and setBindPhone below, because their
        // keys are rebuilt from getUserId. apply updates the in-memory map at once, so those later
        // reads already see the restored id.
        setUserId(context, userId);
        setLastLoginAccount(context, lastLoginAccount);
        setLoginAccount(context, loginAccount);
        setImageConfigMd5(context, imageConfigMd5);
        setAreaDataReady(context, areaDataStatus);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Writes the trimmed, already encrypted map under the hashed password key.
        editor.putString(key, account).apply();
        setLightSetting(context, lightSetting);
        setSplashStartTime(context, splashStartTime);
        setLoginData(context, loginDataEntity);
        setBindPhone(context, isBindPhone);
        setLastBindPhoneCheckTime(context, lastCheckBindPhoneTime);
        setAppH5WhiteList(context, appH5WhiteList);
        setAppH5ZipResource(context, appH5ZipResource);
        setAppEventFold(context, appEventFold);
        setAppEventFoldJson(context, appEventFoldJson);
        writeVoltageStore(context, userVoltages);
    }

    /**
     * Example: map {"A":"p1","B":"p2"} with last login account "B" gives {"B":"p2"}. If "B" is
     * absent, the JSON of an empty map is produced. The lookup is exact-case. The result is
     * encrypted so it can be written straight back under the password key.
     */
    private static String extractCurrentAccountMap(Context context) {
        Map<String, String> accMap = getPasswordMap(context);
        String currentAccount = getLastLoginAccount(context);
        Map<String, String> currentAccMap = new HashMap<>();
        if (accMap.containsKey(currentAccount)) {
            currentAccMap.put(currentAccount, accMap.get(currentAccount));
        }
        String currentAccountStr = JsonParser2.toJsonOrNull(currentAccMap);
        currentAccountStr = encryptValue(context, currentAccountStr);
        return currentAccountStr;
    }

    /**
     * store the uuid
     *
     * @param uuid the uuid that has generated and will be stored
     */
    public static void setUuid(Context context, String uuid) {
        // Stored as given, and none of the reset methods restores it, so any of them drops the
        // uuid.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(uuidKey, uuid).apply();
    }

    public static String getUuid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(uuidKey, blankValue);
    }

    /**
     * store the {@link UpgradeInfoResponse} as json
     */
    public static void setUpgradeInfo(Context context, UpgradeInfoResponse data) {
        // A serialization failure is logged and leaves the earlier upgrade info in place.
        try {
            String json = JsonParser2.toJson(data);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(appUpgradeInfoKey, json).apply();
        } catch (IOException e) {
            TruckLogger.logException(logTag, e);
        }
    }

    public static UpgradeInfoResponse getUpgradeInfo(Context context) {
        // Same pattern as getCreateOrder: an empty entry or a failed parse returns null.
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(appUpgradeInfoKey, blankValue);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return JsonParser2.parse(jsonString, UpgradeInfoResponse.class);
            } catch (IOException e) {
                TruckLogger.logException(logTag, e);
            }
        }
        return null;
    }

    public static boolean isDebugMode(Context context) {
        // Returns false when there is no cached info, it fails to parse, or it has no data entity.
        // Only a present entity's flag can yield true.
        UpgradeInfoResponse data = getUpgradeInfo(context);
        if (data != null) {
            UpgradeInfoEntity entity = data.getData();
            if (entity != null) {
                return entity.isDebugMode();
            }
        }
        return false;
    }

    public static void setLocalApkPath(Context context, String apkPath) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(localApkPathKey, apkPath).apply();
    }

    public static void clearLocalApkPath(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removes the key, unlike clearUpgradeUrlAndApkPath, which writes blanks; the upgrade URL
        // is left untouched here.
        editor.remove(localApkPathKey).apply();
    }

    /**
     * Computed on each call. sha256Base64 gives the same result every time, so all password
     * methods address one entry.
     */
    private static String loginPasswordStorageKey() {
        return sha256Base64(loginPasswordKey);
    }

    /**
     * save login password for the given account
     */
    public static void savePasswordForAccount(Context context, String account, String password) {
        // The whole account-to-password map lives in one encrypted JSON string. Each change
        // decrypts it, edits the map, then serializes and re-encrypts all of it.
        String key = loginPasswordStorageKey();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String accountJson = decryptValue(context, sp.getString(key, blankValue));
        Map<String, String> accMap = JsonParser2.parseMap(accountJson);
        Iterator it = accMap.keySet().iterator();
        // remove the existing entry whose account matches ignoring case
        while (it.hasNext()) {
            // Matches case-insensitively and stops at the first hit. Saving "driver01" therefore
            // replaces an entry stored as "Driver01", and the new entry keeps the casing passed
            // in.
            if (((String) it.next()).equalsIgnoreCase(account)) {
                it.remove();
                break;
            }
        }
        // put account password into map
        accMap.put(account, password);
        // The full map is rewritten on every save, so every account's password is re-encrypted
        // together.
        accountJson = JsonParser2.toJsonOrNull(accMap);
        accountJson = encryptValue(context, accountJson);

        // commit to shared preference
        sp.edit().putString(key, accountJson).apply();
    }

    /**
     * get passwordMap
     */
    public static Map<String, String> getPasswordMap(Context context) {
        // The returned map is a fresh parse; changing it saves nothing unless it goes through
        // savePasswordForAccount or removePassword.
        String key = loginPasswordStorageKey();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String accountJson = decryptValue(context, sp.getString(key, blankValue));
        Map<String, String> accMap = JsonParser2.parseMap(accountJson);
        return accMap;
    }

    /**
     * get password by account
     */
    public static String getPassword(Context context, String account) {
        // Exact-case lookup, unlike the case-insensitive replace in savePasswordForAccount, so
        // "driver01" does not find "Driver01". Unknown accounts give null.
        String key = loginPasswordStorageKey();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String accountJson = decryptValue(context, sp.getString(key, blankValue));
        Map<String, String> accMap = JsonParser2.parseMap(accountJson);
        return accMap.get(account);
    }

    /**
     * remove password by account
     */
    public static void removePassword(Context context, String account) {
        // Removes only an exact-case match. The map is re-encrypted and written back even when
        // nothing was removed.
        String key = loginPasswordStorageKey();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String accountJson = decryptValue(context, sp.getString(key, blankValue));
        Map<String, String> accMap = JsonParser2.parseMap(accountJson);
        accMap.remove(account);
        accountJson = JsonParser2.toJsonOrNull(accMap);
        accountJson = encryptValue(context, accountJson);
        sp.edit().putString(key, accountJson).apply();
    }

    /**
     * Per-user keys for the two cached option responses; their values are stored as plain,
     * unencrypted JSON.
     */
    private static String aliasOptionStorageKey(Context context) {
        return getUserId(context) + aliasOptionResponseKey;
    }

    private static String polymerizationOptionStorageKey(Context context) {
        return getUserId(context) + polymerizationOptionResponseKey;
    }

    public static void setAliasOptionResponse(Context context, AliasOptionResponse data) {
        String json = JsonParser2.toJsonOrNull(data);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(aliasOptionStorageKey(context), json).apply();
    }

    public static AliasOptionResponse getAliasOptionResponse(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(aliasOptionStorageKey(context), blankValue);
        // A missing entry hands blankValue to parseOrNull.
        return JsonParser2.parseOrNull(json, AliasOptionResponse.class);
    }

    public static PolymerizationOptionResponse getPolymerizationOptionResponse(Context context) {
        String key = polymerizationOptionStorageKey(context);
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, blankValue);
        return JsonParser2.parseOrNull(json, PolymerizationOptionResponse.class);
    }

    public static void setPolymerizationOptionResponse(Context context, PolymerizationOptionResponse data) {
        String json = JsonParser2.toJsonOrNull(data);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(polymerizationOptionStorageKey(context), json).apply();
    }

    public static void setSplashImage(Context context, CustomImageResponse res) {
        // The whole serialized response is stored under splashImageUrlKey, not only a URL.
        String url = JsonParser2.toJsonOrNull(res);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(splashImageUrlKey, url).apply();
    }

    public static void setLoginScore(Context context, long score) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(loginScoreStorageKey(context), score).apply();
    }

    public static CustomImageResponse getSplashImage(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(splashImageUrlKey, blankValue);
        return JsonParser2.parseOrNull(url, CustomImageResponse.class);
    }

    /**
     * Per-user flag; isLightSetting reads false until it is set for the current id.
     */
    public static void setLightSetting(Context context, boolean lightSetting) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(lightSettingStorageKey(context), lightSetting).apply();
    }

    public static boolean isLightSetting(Context context) {
        String key = lightSettingStorageKey(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    private static String lightSettingStorageKey(Context context) {
        return getUserId(context) + lightSettingKey;
    }

    public static long getLoginScore(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(loginScoreStorageKey(context), 0);
    }

    private static String loginScoreStorageKey(Context context) {
        return getUserId(context) + loginScoreKey;
    }

    /**
     * etcEnterState is one JSON map under a fixed key. Its entries are keyed by user id plus that
     * same key name, e.g. id "42" gives entry "42etc_enter_state".
     */
    public static boolean isEtcEntered(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(etcEnterStateKey, blankValue);
        Map<String, String> map = JsonParser2.parseMap(json);
        if (map.containsKey(etcEnterStorageKey(context))) {
            String etc = map.get(etcEnterStorageKey(context));
            // Boolean.valueOf(String) is true only for "true" in any case; any other stored text
            // reads as false.
            return Boolean.valueOf(etc);
        }
        return false;
    }

    public static void setEtcEntered(Context context, boolean isEntered) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(etcEnterStateKey, blankValue);
        Map<String, String> map = JsonParser2.parseMap(json);
        // Read-modify-write of the whole map, so other users' entries are kept.
        map.put(etcEnterStorageKey(context), String.valueOf(isEntered));
        json = JsonParser2.toJsonOrNull(map);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(etcEnterStateKey, json).apply();
    }

    private static String etcEnterStorageKey(Context context) {
        return getUserId(context) + etcEnterStateKey;
    }

    /**
     * Device-wide rather than per user; both reset methods carry it over.
     */
    public static void setSplashStartTime(Context context, long splashStartTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(splashStartTimeKey, splashStartTime).apply();
    }

    public static long getSplashStartTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(splashStartTimeKey, 0);
    }

    /**
     * The check time is device-wide, while the bind-phone flag itself is per user.
     * resetPreservingDevice keeps both.
     */
    public static void setLastBindPhoneCheckTime(Context context, long lastCheckBindPhoneTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(lastCheckBindPhoneTimeKey, lastCheckBindPhoneTime).apply();
    }

    public static long getLastBindPhoneCheckTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(lastCheckBindPhoneTimeKey, 0);
    }

    /**
     * Reads return 0 until set. resetPreservingUser carries the value over; resetPreservingDevice
     * does not.
     */
    public static void setLastRequestResConfigTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(lastRequestResConfigTimeKey, time).apply();
    }

    public static long getLastRequestResConfigTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(lastRequestResConfigTimeKey, 0);
    }

    public static void setMessageSummaryCheckCode(Context context, String code) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(messageSummaryStorageKey(context), code).apply();
    }

    public static String getMessageSummaryCheckCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(messageSummaryStorageKey(context), blankValue);
    }

    private static String messageSummaryStorageKey(Context context) {
        // The order differs from most per-user keys: prefix first, then the user id, e.g.
        // "message_summary_check_code42".
        return messageSummaryCheckCodeKey + getUserId(context);
    }

    /**
     * Device-wide flag. resetPreservingDevice keeps it and resetPreservingUser does not.
     */
    public static boolean isAreaDataReady(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(areaDataStatusKey, false);
    }

    public static void setAreaDataReady(Context context, boolean data) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(areaDataStatusKey, data).apply();
    }

    public static long getLastLoadLocationTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(loadLocationStorageKey(context), 0);
    }

    public static void setLastLoadLocationTime(Context context, long lastLoadLocationTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(loadLocationStorageKey(context), lastLoadLocationTime).apply();
    }

    private static String loadLocationStorageKey(Context context) {
        // Prefix then user id, like the message summary key.
        return lastLoadLocationTimeKey + getUserId(context);
    }

    /**
     * Subscribe state is one JSON map whose entry key is the bare user id. As in putUserVoltage, a
     * null serialization is stored as blankValue.
     */
    public static void setSubscribed(Context context, boolean isSubscribed) {
        String json = readSubscribeState(context);
        Map<String, String> subscribeMap = JsonParser2.parseMap(json);
        subscribeMap.put(subscribeStorageKey(context), String.valueOf(isSubscribed));
        json = JsonParser2.toJsonOrNull(subscribeMap);
        if (json == null) json = blankValue;
        writeSubscribeState(context, json);
    }

    public static boolean isSubscribed(Context context) {
        String json = readSubscribeState(context);
        Map<String, String> subscribeMap = JsonParser2.parseMap(json);
        String isSubscribed = subscribeMap.get(subscribeStorageKey(context));
        // parseBoolean returns false for null, so a user with no entry reads as not subscribed.
        return Boolean.parseBoolean(isSubscribed);
    }

    private static String subscribeStorageKey(Context context) {
        return getUserId(context);
    }

    private static String readSubscribeState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(subscribeStateKey, blankValue);
    }

    private static void writeSubscribeState(Context context, String json) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(subscribeStateKey, json).apply();
    }

    public static String getImageConfigMd5(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(imageConfigMd5Key, blankValue);
    }

    /**
     * Both reset methods keep this value.
     */
    public static void setImageConfigMd5(Context context, String md5) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(imageConfigMd5Key, md5).apply();
    }

    public static HostUrlEntity getHostUrl(Context context) {
        // Stored as plain JSON under a fixed key; no reset method restores it.
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(hostUrlKey, blankValue);
        return JsonParser2.parseOrNull(url, HostUrlEntity.class);
    }

    public static void setHostUrl(Context context, HostUrlEntity hostUrlEntity) {
        String url = JsonParser2.toJsonOrNull(hostUrlEntity);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(hostUrlKey, url).apply();
    }

    public static LoginDataEntity getLoginData(Context context) {
        // Fixed key, not per user, with an encrypted value that is decrypted before parsing.
        // resetPreservingDevice keeps it.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(loginDataEntityKey, blankValue);
        json = decryptValue(context, json);
        return JsonParser2.parseOrNull(json, LoginDataEntity.class);
    }

    public static void setLoginData(Context context, LoginDataEntity loginDataEntity) {
        String json = JsonParser2.toJsonOrNull(loginDataEntity);
        json = encryptValue(context, json);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(loginDataEntityKey, json).apply();
    }

    public static void setBindPhone(Context context, boolean isBindingPhone) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(bindPhoneStorageKey(context), isBindingPhone).apply();
    }

    public static boolean isBindPhone(Context context) {
        // Per-user flag that defaults to false when unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(bindPhoneStorageKey(context), false);
    }

    private static String bindPhoneStorageKey(Context context) {
        return getUserId(context) + bindPhoneKey;
    }

    /**
     * resetPreservingUser keeps the announcement; resetPreservingDevice does not.
     */
    public static void setAppAnnouncement(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(appAnnouncementKey, json).apply();
    }

    public static String getAppAnnouncement(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(appAnnouncementKey, blankValue);
    }

    public static ProductTypeEntity getProductType(Context context) {
        String productEntityString = readProductTypeJson(context);
        return JsonParser2.parseOrNull(productEntityString, ProductTypeEntity.class);
    }

    /**
     * Public raw accessor that returns the current user's decrypted JSON, which getProductType
     * then parses.
     */
    public static String readProductTypeJson(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(productTypeStorageKey(context), blankValue);
        return decryptValue(context, json);
    }

    public static void setProductType(Context context, ProductTypeEntity entity) {
        String productEntityString = JsonParser2.toJsonOrNull(entity);
        // The key is per user but not hashed; the value is encrypted.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(productTypeStorageKey(context)
                , encryptValue(context, productEntityString)).apply();
    }

    private static String productTypeStorageKey(Context context) {
        return getUserId(context) + productTypeEntityKey;
    }

    public static void setTruckOilHardwareInfo(Context context, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(truckOilHardwareStorageKey(context), status).apply();
    }

    public static boolean isTruckOilHardwareInfo(Context context) {
        // Defaults to true when unset, unlike the other per-user flags here, which default to
        // false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(truckOilHardwareStorageKey(context), true);
    }

    private static String truckOilHardwareStorageKey(Context context) {
        return getUserId(context) + truckOilHardwareInfoKey;
    }

    public static String getHomeAppConfigMd5(Context context) {
        // No reset method keeps this checksum, so it reads blankValue after any wipe.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(homeAppConfigMd5Key, blankValue);
    }

    public static void setHomeAppConfigMd5(Context context, String md5) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(homeAppConfigMd5Key, md5).apply();
    }

    public static void setBlackCitys(Context context, String citys) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(blackCitysKey, citys).apply();
    }

    public static String getBlackCitys(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(blackCitysKey, blankValue);
    }

    /**
     * Generic long store for any key the caller passes, such as the public time keys; getLongByKey
     * reads 0 when unset.
     */
    public static void putLongByKey(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(key, value).apply();

    }

    public static long getLongByKey(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static String getLastHomeAppConfigJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(lastHomeAppConfigJsonDataKey, blankValue);
    }

    public static void setLastHomeAppConfigJson(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(lastHomeAppConfigJsonDataKey, json).apply();
    }

    /**
     * Kept by both reset methods; clearAppH5Cache removes it.
     */
    public static void setAppH5ZipResource(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(appH5ZipResourceKey, json).apply();
    }

    public static String getAppH5ZipResource(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(appH5ZipResourceKey, blankValue);
    }

    public static void setAppH5WhiteList(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(appH5WhiteListResourceKey, json).apply();
    }

    public static String getAppH5WhiteList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(appH5WhiteListResourceKey, blankValue);
    }

    /**
     * Neither reset method keeps the two H5 check times, so they read 0 after a wipe;
     * clearAppH5Cache also removes them.
     */
    public static long getAppH5ZipCheckTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(appH5ZipCheckTimeKey, 0);
    }

    public static void setAppH5ZipCheckTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(appH5ZipCheckTimeKey, time).apply();
    }

    public static long getAppH5JsonCheckTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(appH5JsonCheckTimeKey, 0);
    }

    public static void setAppH5JsonCheckTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(appH5JsonCheckTimeKey, time).apply();
    }

    /**
     * The event-fold JSON and flag survive both resets, but their check time does not.
     */
    public static String getAppEventFoldJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(appEventFoldJsonKey, blankValue);
    }

    public static void setAppEventFoldJson(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(appEventFoldJsonKey, json).apply();
    }

    public static long getAppEventFoldCheckTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(appEventFoldCheckTimeKey, 0);
    }

    public static void setAppEventFoldCheckTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(appEventFoldCheckTimeKey, time).apply();
    }

    public static void setAppEventFold(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(appEventFoldKey, json).apply();
    }

    public static String getAppEventFold(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(appEventFoldKey, blankValue);
    }

    /**
     * resetPreservingUser restores the device id right after the clear; resetPreservingDevice does
     * not keep it.
     */
    public static void setDeviceId(Context context, String deviceId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(deviceIdKey, deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(deviceIdKey, blankValue);
    }

    public static void clearAppH5Cache(Context context) {
        // Removes the four H5 entries in one edit and leaves every other entry untouched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(appH5ZipResourceKey)
                .remove(appH5WhiteListResourceKey).remove(appH5JsonCheckTimeKey).remove(appH5ZipCheckTimeKey)
                .apply();
    }

    public static int getCurrentVersionCode(Context context) {
        // Reads 0 until set; no reset method restores it.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(currentVersionCodeKey, 0);
    }

    public static void setCurrentVersionCode(Context context, int versionCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(currentVersionCodeKey, versionCode).apply();
    }

    public static SingleAppConfigResponse getPinganResponse(Context context) {
        // Uses a null default rather than blankValue, so parseOrNull receives null when nothing is
        // stored.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(pinganResponseKey, null);
        return JsonParser2.parseOrNull(json, SingleAppConfigResponse.class);
    }

    public static void setPinganResponse(Context context, SingleAppConfigResponse response) {
        // A null response writes nothing, so the earlier cached value stays.
        if (response != null) {
            String json = JsonParser2.toJsonOrNull(response);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(pinganResponseKey, json).apply();
        }
    }
}

/*
 * Describes the server's upgrade check answer: whether an update is needed, whether it is forced,
 * download address, notes, version code, file size, MD5 and a debug flag. Integer flags from JSON
 * are turned into booleans by comparing with the constants, and the boolean setters write them
 * back as 1 or 0.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 软件更新检查返回Entity类
 * 
 */
public class UpgradeInfoEntity {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DEBUG = 1;

    public static final int NOT_NEED_UPGRADE = 0;
    public static final int NEED_UPGEADE = 1;

    public static final int UNFORCIBLE_UPGRADE = 0;
    public static final int FORCIBLE_UPGRADE = 1;

    /**
     * 模式 1(调试) 0(正常)
     */
    @JsonProperty("debug")
    private int mIsDebugMode;

    /**
     * 0 不需要更新 1需要更新
     */
    @JsonProperty("needupgrade")
    int mNeedUpgrade;

    /**
     * 下载地址
     */
    @JsonProperty("downloaduri")
    String mDownloadUrl;

    /**
     * 升级说明
     */
    @JsonProperty("desc")
    String mDesc;

    /**
     * 0 不需要强制升级 1 强制升级
     */
    @JsonProperty("forcible")
    int mIsForcibleUpgrade;

    /**
     * 服务器版本号
     */
    @JsonProperty("versioncode")
    private int mVersionCode;

    /**
     * 文件大小（单位：字节）
     */
    @JsonProperty("filesize")
    private long mFileSize;

    /**
     * 文件Md5校验码
     */
    @JsonProperty("md5str")
    private String mFileMd5;

    /**
     * True only when the field equals 1; a missing key leaves 0, and any other value such as 2
     * also gives false.
     */
    public boolean getNeedUpgrade() {
        return mNeedUpgrade == NEED_UPGEADE;
    }

    /**
     * Writes 1 for true and 0 for false.
     */
    public void setNeedUpgrade(boolean needUpgrade) {
        mNeedUpgrade = needUpgrade ? NEED_UPGEADE : NOT_NEED_UPGRADE;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * True only for the value 1; a missing "forcible" key means not forced.
     */
    public boolean isForcibleUpgrade() {
        return mIsForcibleUpgrade == FORCIBLE_UPGRADE;
    }

    public void setForcibleUpgrade(boolean forcibleUpgrade) {
        mIsForcibleUpgrade = forcibleUpgrade ? FORCIBLE_UPGRADE : UNFORCIBLE_UPGRADE;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * Size in bytes, per the field comment; 0 when absent.
     */
    public long getFileSize() {
        return mFileSize;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    /**
     * True only when "debug" is 1.
     */
    public boolean isDebugMode() {
        return mIsDebugMode == MODE_DEBUG;
    }

}

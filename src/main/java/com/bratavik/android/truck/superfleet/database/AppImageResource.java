/*
 * Maps one ORMLite row per app image resource, keeping a "last" and a "current" value for each
 * display attribute: truck, small and large image, title, background and text colours, redirect
 * URL, link type and picture id. A row also carries a picture index, a ResourceGroup number, a
 * download flag and a delete flag. The public column constants name the current-image, type, flag
 * and id columns for use in queries. The class has no logic beyond plain accessors and one boolean
 * check on the download flag.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AppImageResource.TABLE_NAME)
public class AppImageResource {

    /**
     * Package-private, so only code in this database package can refer to the table name through
     * this constant.
     */
    static final String TABLE_NAME = "image_resource";

    /**
     * These three names equal the column names of the current truck, small and large image fields,
     * so a query built with them matches the current images and never the last ones.
     */
    public static final String COLUMN_TRUCK_IMAGE = "current_android_image";
    public static final String COLUMN_SMALL_IMAGE = "current_small_image";
    public static final String COLUMN_LARGE_IMAGE = "current_large_image";
    public static final String COLUMN_CURRENT_LINK_TYPE = "current_link_type";
    public static final String COLUMN_LAST_LINK_TYPE = "last_link_type";
    public static final String COLUMN_DOWNLOAD_COMPLETED = "has_down";
    public static final String COLUMN_PICTURE_INDEX = "picture_index";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DELETE = "is_deleted";
    public static final String COLUMN_LAST_PICTURE_ID = "last_picture_id";
    public static final String COLUMN_CURRENT_PICTURE_ID = "current_picture_id";

    /**
     * Flag values for mHasDownComplete; only DOWN_COMPLETED makes hasDownComplete() return true.
     */
    public static final int DOWN_COMPLETED = 1;
    public static final int DOWN_UNCOMPLETED = 0;
    public static final int DELETE_URL = 1;
    public static final int UN_DELETE_URL = 0;

    /**
     * Key generated by the database on insert and stored in the _id column, so a new object keeps
     * 0 here until it has been created.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int mId;

    /**
     * Each attribute below comes as a last/current pair in separate columns, so the earlier value
     * stays readable next to the new one in the same row.
     */
    @DatabaseField(columnName = COLUMN_CURRENT_LINK_TYPE)
    private int mCurrentLinkType;

    @DatabaseField(columnName = COLUMN_LAST_LINK_TYPE)
    private int mLastLinkType;

    @DatabaseField(columnName = "last_android_image")
    private String mLastTruckImage;

    @DatabaseField(columnName = "current_android_image")
    private String mCurrentTruckImage;

    @DatabaseField(columnName = "last_small_image")
    private String mLastSmallImage;

    @DatabaseField(columnName = "current_small_image")
    private String mCurrentSmallImage;

    @DatabaseField(columnName = "last_large_image")
    private String mLastLargeImage;

    @DatabaseField(columnName = "current_large_image")
    private String mCurrentLargeImage;

    @DatabaseField(columnName = "last_title")
    private String mLastTitle;

    @DatabaseField(columnName = "current_title")
    private String mCurrentTitle;

    @DatabaseField(columnName = "last_bg_rgb")
    private String mLastBackgroundColor;

    @DatabaseField(columnName = "current_bg_rgb")
    private String mCurrentBackgroundColor;

    @DatabaseField(columnName = "last_text_color")
    private String mLastTextColor;

    @DatabaseField(columnName = "current_text_color")
    private String mCurrentTextColor;

    @DatabaseField(columnName = "last_redirect_url")
    private String mLastRedirectUrl;

    @DatabaseField(columnName = "current_redirect_url")
    private String mCurrentRedirectUrl;

    /**
     * Same column name as COLUMN_PICTURE_INDEX, written here as a literal.
     */
    @DatabaseField(columnName = "picture_index")
    private int mPictureIndex;

    /**
     * Holds a ResourceGroup number from getType(), which ranges from 1 to 7, rather than an
     * ordinal.
     */
    @DatabaseField(columnName = COLUMN_TYPE)
    private int mType;

    /**
     * Int flag that compares against DOWN_COMPLETED and DOWN_UNCOMPLETED; the column name comes
     * from COLUMN_DOWNLOAD_COMPLETED.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_COMPLETED)
    private int mHasDownComplete;

    @DatabaseField(columnName = COLUMN_DELETE)
    private int mIsDelete;

    @DatabaseField(columnName = COLUMN_LAST_PICTURE_ID)
    private int mLastPictureId;

    @DatabaseField(columnName = COLUMN_CURRENT_PICTURE_ID)
    private int mCurrentPictureId;

    /**
     * Each group carries an explicit number that differs from its ordinal: LOGIN_IMAGE is 1 with
     * ordinal 0 and REPAYMENT_CREDIT_OPENING_IMAGE is 7 with ordinal 6, so stored values must come
     * from getType().
     */
    public enum ResourceGroup {
        LOGIN_IMAGE(1), SCORE_CENTER_IMAGE(2), TRUCK_MAIN_IMAGE(3), SPLASH_IMAGE(4), VIOLATION_IMAGE(5),

        REPAYMENT_CREDIT_NOT_OPEN_IMAGE(6), REPAYMENT_CREDIT_OPENING_IMAGE(7);

        private int mType;

        private ResourceGroup(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    public String getCurrentTruckImage() {
        return mCurrentTruckImage;
    }

    public void setCurrentTruckImage(String currentTruckImage) {
        mCurrentTruckImage = currentTruckImage;
    }

    public String getLastTruckImage() {
        return mLastTruckImage;
    }

    public void setLastTruckImage(String lastTruckImage) {
        mLastTruckImage = lastTruckImage;
    }

    public int getPictureIndex() {
        return mPictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        mPictureIndex = pictureIndex;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getLastRedirectUrl() {
        return mLastRedirectUrl;
    }

    public void setLastRedirectUrl(String lastRedirectUrl) {
        mLastRedirectUrl = lastRedirectUrl;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getCurrentSmallImage() {
        return mCurrentSmallImage;
    }

    public void setCurrentSmallImage(String currentSmallImage) {
        mCurrentSmallImage = currentSmallImage;
    }

    public String getCurrentLargeImage() {
        return mCurrentLargeImage;
    }

    public void setCurrentLargeImage(String currentLargeImage) {
        mCurrentLargeImage = currentLargeImage;
    }

    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        mCurrentTitle = currentTitle;
    }

    public String getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }

    public void setCurrentBackgroundColor(String currentBackgroundColor) {
        mCurrentBackgroundColor = currentBackgroundColor;
    }

    public String getCurrentTextColor() {
        return mCurrentTextColor;
    }

    public void setCurrentTextColor(String currentTextColor) {
        mCurrentTextColor = currentTextColor;
    }

    public String getCurrentRedirectUrl() {
        return mCurrentRedirectUrl;
    }

    public void setCurrentRedirectUrl(String currentRedirectUrl) {
        mCurrentRedirectUrl = currentRedirectUrl;
    }

    public String getLastLargeImage() {
        return mLastLargeImage;
    }

    public void setLastLargeImage(String lastLargeImage) {
        mLastLargeImage = lastLargeImage;
    }

    public String getLastSmallImage() {
        return mLastSmallImage;
    }

    public void setLastSmallImage(String lastSmallImage) {
        mLastSmallImage = lastSmallImage;
    }

    public String getLastTitle() {
        return mLastTitle;
    }

    public void setLastTitle(String lastTitle) {
        mLastTitle = lastTitle;
    }

    public String getLastBackgroundColor() {
        return mLastBackgroundColor;
    }

    public void setLastBackgroundColor(String lastBackgroundColor) {
        mLastBackgroundColor = lastBackgroundColor;
    }

    public String getLastTextColor() {
        return mLastTextColor;
    }

    public void setLastTextColor(String lastTextColor) {
        mLastTextColor = lastTextColor;
    }

    public int getIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(int isDelete) {
        mIsDelete = isDelete;
    }

    public int getLastLinkType() {
        return mLastLinkType;
    }

    public void setLastLinkType(int lastLinkType) {
        mLastLinkType = lastLinkType;
    }

    public int getCurrentLinkType() {
        return mCurrentLinkType;
    }

    public void setCurrentLinkType(int currentLinkType) {
        mCurrentLinkType = currentLinkType;
    }

    public int getHasDownComplete() {
        return mHasDownComplete;
    }

    public void setHasDownComplete(int downComplete) {
        mHasDownComplete = downComplete;
    }

    /**
     * Tests for exactly 1; a stored 0 or any other number, for example 2, gives false.
     */
    public boolean hasDownComplete() {
        return getHasDownComplete() == DOWN_COMPLETED;
    }

    public int getLastPictureId() {
        return mLastPictureId;
    }

    public void setLastPictureId(int lastPictureId) {
        mLastPictureId = lastPictureId;
    }

    public int getCurrentPictureId() {
        return mCurrentPictureId;
    }

    public void setCurrentPictureId(int currentPictureId) {
        mCurrentPictureId = currentPictureId;
    }
}

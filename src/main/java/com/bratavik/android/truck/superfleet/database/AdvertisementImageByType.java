/*
 * Maps one ORMLite row per advertisement image, holding text content, a show count, a
 * download-state flag and an integer image type. The ImageGroup enum supplies the type numbers
 * stored in the image_type column, and the public table and column name constants let query code
 * address this table without repeating literals.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AdvertisementImageByType.ADVERTISMENT_IMAGE_BY_TYPE)
public class AdvertisementImageByType extends BaseTable {
    public static final String ADVERTISMENT_IMAGE_BY_TYPE = "advertisement_image_by_type";
    public static final String IMAGE_TYPE = "image_type";
    /**
     * Values for mDownComplete; the column default of 0 and the Java default for an int both equal
     * DOWN_UN_COMPLETE, so a new record reads as incomplete until it is set to DOWN_COMPLETE.
     */
    public static final int DOWN_COMPLETE = 1;
    public static final int DOWN_UN_COMPLETE = 0;

    /**
     * Stores a fixed number per group instead of relying on ordinal(), so TRUCK_IMAGE is saved as
     * 1 even though its ordinal is 0.
     */
    public enum ImageGroup {

        TRUCK_IMAGE(1);

        private int mType;

        private ImageGroup(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    @DatabaseField(columnName = "content")
    private String mContent;

    @DatabaseField(columnName = "show_count")
    private int mShowCount;

    @DatabaseField(columnName = "down_state", defaultValue = "0")
    private int mDownComplete;

    /**
     * Holds an ImageGroup number such as 1 for TRUCK_IMAGE; IMAGE_TYPE is public so queries can
     * filter on this column by name.
     */
    @DatabaseField(columnName = IMAGE_TYPE)
    private int mType;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public void setShowCount(int showCount) {
        mShowCount = showCount;
    }

    public int getDownComplete() {
        return mDownComplete;
    }

    public void setDownComplete(int downComplete) {
        mDownComplete = downComplete;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}

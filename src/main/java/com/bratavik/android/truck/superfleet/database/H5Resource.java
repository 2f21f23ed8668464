/*
 * Describes one entry of a resource white list stored in the ORMLite table h5_resource_white_list.
 * Each entry holds a group type, a URL, a host string, a folder name and a file MD5. The public
 * column-name constants match the annotations, so queries can filter on group type, host, folder
 * or MD5 without repeating literal strings.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *  资源文件白名单host Name指定的资源文件 只缓存资源文件
 */
@DatabaseTable(tableName = H5Resource.TABLE_NAME)
public class H5Resource extends BaseTable {
    /**
     * Values for mGroupType; a row whose group type was never set keeps 0, which matches none of
     * these three.
     */
    public static final int TYPE_CACHE_INVALID = -1;
    public static final int TYPE_CACHE_ONLY = 1;
    public static final int TYPE_CACHE_ALWAYS = 2;

    public static final String TABLE_NAME = "h5_resource_white_list";
    public static final String GROUP_TYPE = "group_type";
    public static final String FILE_MD5 = "file_md5";
    public static final String HOST_REGULAR = "host_regular";
    public static final String FOLD_NAME = "fold_name";

    /**
     * @see H5Resource#TYPE_CACHE_ALWAYS
     * @see H5Resource#TYPE_CACHE_ONLY
     */
    @DatabaseField(columnName = GROUP_TYPE)
    private int mGroupType;

    /**
     * No constant is declared for this column, so queries on it must use the literal "url".
     */
    @DatabaseField(columnName = "url")
    private String mCellUrl;

    /**
     * only host
     */
    @DatabaseField(columnName = HOST_REGULAR)
    private String mHostRegular;

    @DatabaseField(columnName = FOLD_NAME)
    private String mFoldName;

    @DatabaseField(columnName = FILE_MD5)
    private String mFileMd5;

    public H5Resource() {
    }

    public int getGroupType() {
        return mGroupType;
    }

    public void setGroupType(int groupType) {
        mGroupType = groupType;
    }

    public String getCellUrl() {
        return mCellUrl;
    }

    public void setCellUrl(String cellUrl) {
        mCellUrl = cellUrl;
    }

    public String getHostRegular() {
        return mHostRegular;
    }

    public void setHostRegular(String hostRegular) {
        mHostRegular = hostRegular;
    }

    public String getFoldName() {
        return mFoldName;
    }

    public void setFoldName(String foldName) {
        mFoldName = foldName;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    public void setFileMd5(String fileMd5) {
        mFileMd5 = fileMd5;
    }
}

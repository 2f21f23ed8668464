/*
 * ORMLite entity for the storage_cache_files table, pairing a cached resource URL with the local
 * path of its file; the URL is the primary key, so each URL has at most one row.
 */
package com.bratavik.android.truck.superfleet.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "storage_cache_files")
public class CacheFile {

    public static final String URL_COLUMN = "url";
    public static final String FILE_NAME_COLUMN = "file_name";

    @DatabaseField(columnName = URL_COLUMN, id = true, canBeNull = false)
    private String url;
    @DatabaseField(columnName = FILE_NAME_COLUMN)
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

/*
 * ORMLite row of the storage_data table holding one key/value entry, its Domain and the URL scheme
 * it was saved from; LocalStorageHelper queries it through these column names.
 */
package com.bratavik.android.truck.superfleet.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "storage_data")
public class StorageData {

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_DOMAIN_HOST = "domain_host";
    public static final String COLUMN_SCHEMA = "schema";

    /**
     * The key alone is the primary id, so only one row exists per key across all Domains.
     */
    @DatabaseField(columnName = COLUMN_KEY, id = true)
    private String storageKey;

    @DatabaseField(columnName = "value")
    private String value;

    /**
     * Holds the Domain's id and may not be null; foreignAutoRefresh loads the full Domain whenever
     * a row is read.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_DOMAIN_HOST, foreign = true, foreignAutoRefresh = true)
    private Domain domain;

    @DatabaseField(columnName = COLUMN_SCHEMA)
    private String schema;

    public String getKey() {
        return storageKey;
    }

    public void setKey(String key) {
        this.storageKey = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

}

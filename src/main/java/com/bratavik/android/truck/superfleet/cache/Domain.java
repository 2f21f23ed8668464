/*
 * ORMLite entity for the domain table, keyed by host, holding a user id and a foreign collection
 * of StorageData rows that refer back to this domain.
 */
package com.bratavik.android.truck.superfleet.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "domain")
public class Domain {

    public static final String HOST_COLUMN = "host";

    @DatabaseField(columnName = HOST_COLUMN, id = true)
    private String host;

    @DatabaseField(columnName = "user_id")
    private String userId;

    /**
     * ORMLite fills this when a Domain is read through its DAO; a Domain made with new has it null
     * until set.
     */
    @ForeignCollectionField()
    private Collection<StorageData> entries;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Collection<StorageData> getEntries() {
        return entries;
    }

    public void setEntries(Collection<StorageData> entries) {
        this.entries = entries;
    }
}

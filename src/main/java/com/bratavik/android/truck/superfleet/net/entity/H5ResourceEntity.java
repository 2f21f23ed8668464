/*
 * Holds one html5 resource group as parsed from JSON: a folder name, a host pattern string and two
 * lists of path and MD5 entries. Jackson binds the fields directly through their annotations,
 * because getter and setter detection is turned off, and null fields are left out when the object
 * is written.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Entity of html5 resource files.
 *
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class H5ResourceEntity {

    @JsonProperty("folderName")
    private String mFoldName;

    @JsonProperty("hostRegular")
    private String mHostRegular;

    @JsonProperty("always")
    private List<PathAndFileMd5Entity> mAlwaysList;

    @JsonProperty("cacheList")
    private List<PathAndFileMd5Entity> mCacheList;

    /**
     * Returns the stored list itself, which is null when the JSON had no "always" key; unlike
     * H5ResourceGroupEntity.getGroupList, it does not substitute an empty list.
     */
    public List<PathAndFileMd5Entity> getAlwaysList() {
        return mAlwaysList;
    }

    public void setAlwaysList(List<PathAndFileMd5Entity> alwaysList) {
        this.mAlwaysList = alwaysList;
    }

    public List<PathAndFileMd5Entity> getCacheList() {
        return mCacheList;
    }

    public void setCacheList(List<PathAndFileMd5Entity> cacheList) {
        this.mCacheList = cacheList;
    }

    public String getHostRegular() {
        return mHostRegular;
    }

    public void setHostRegular(String hostRegular) {
        this.mHostRegular = hostRegular;
    }

    public String getFoldName() {
        return mFoldName;
    }

    public void setFoldName(String foldName) {
        this.mFoldName = foldName;
    }
}

package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Group entity for {@link H5ResourceEntity}.
 *
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class H5ResourceGroupEntity {

    @JsonProperty("data")
    private List<H5ResourceEntity> mGroupList;

    /**
     * Get a list of the {@link H5ResourceEntity}.
     *
     * @return a list of the {@link H5ResourceEntity}.
     */
    @NonNull
    public List<H5ResourceEntity> getGroupList() {
        // Never null. An absent "data" key yields a new empty list on each call, which is not
        // stored, so additions to it are lost.
        return mGroupList == null ? new ArrayList<H5ResourceEntity>() : mGroupList;
    }

    /**
     * Set {@link H5ResourceEntity} list.
     *
     * @param groupList List set to {@link H5ResourceEntity}.
     */
    public void setGroupList(List<H5ResourceEntity> groupList) {
        this.mGroupList = groupList;
    }

}

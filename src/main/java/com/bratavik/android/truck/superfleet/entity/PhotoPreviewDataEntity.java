/*
 * Read from JSON with the coordinates under the short keys lng and lat and a list of PhotoEntity
 * objects under photos.
 */
package com.bratavik.android.truck.superfleet.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Where the photos were taken, and the photos.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoPreviewDataEntity {

    /**
     * A missing coordinate reads as 0.0, which cannot be told apart from a real 0 value.
     */
    @JsonProperty("lng")
    private double mLongitude;

    @JsonProperty("lat")
    private double mLatitude;

    @JsonProperty("photos")
    private List<PhotoEntity> mPhotos;

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Null when photos is absent, not an empty list.
     */
    public List<PhotoEntity> getPhotos() {
        return mPhotos;
    }
}

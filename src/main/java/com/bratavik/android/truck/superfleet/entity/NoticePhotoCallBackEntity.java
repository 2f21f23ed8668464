/*
 * Serialized with each photo written as a PhotoEntity object under the photos key; a list never
 * set is null and omitted, while an empty list is written as [].
 */
package com.bratavik.android.truck.superfleet.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The answer to getNoticePhoto.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NoticePhotoCallBackEntity {

    @JsonProperty("photos")
    private List<PhotoEntity> mPhotos;

    /**
     * The list is kept by reference, so changes made to it before serialization show in the
     * output.
     */
    public void setPhotos(List<PhotoEntity> photos) {
        mPhotos = photos;
    }
}

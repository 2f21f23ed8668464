// Stand-in for Umeng UShare 6.x com.umeng.socialize.media.BaseMediaObject (vendor jar, not served
// by any registry here): title, description and thumbnail of a shared item, only held.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }
}

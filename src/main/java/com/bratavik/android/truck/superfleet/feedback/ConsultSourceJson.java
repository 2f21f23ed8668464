/*
 * JSON form of a consult source together with product fields, mapped by Jackson.
 */
package com.bratavik.android.truck.superfleet.feedback;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so only the annotated fields are mapped; NON_NULL drops null
 * strings when writing, while the primitive groupId is always written, as 0 when unset.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ConsultSourceJson {
    @JsonProperty("groupId")
    private long groupId;
    @JsonProperty("sourceTitle")
    private String sourceTitle;
    @JsonProperty("productName")
    private String productName;
    @JsonProperty("productDesc")
    private String productDesc;
    @JsonProperty("productNote")
    private String productNote;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductNote() {
        return productNote;
    }

    public void setProductNote(String productNote) {
        this.productNote = productNote;
    }

}

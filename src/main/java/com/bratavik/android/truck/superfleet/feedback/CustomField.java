/*
 * One CRM entry as QiyuHelper sends it: key, value, optional label and index, mapped by Jackson
 * from the annotated fields only.
 */
package com.bratavik.android.truck.superfleet.feedback;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 关联展示字段集合,工单中将关联展示的自定义字段信息
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CustomField {

    /** 产品自定义字段的key **/
    @JsonProperty("key")
    private String key;
    /** 产品自定义字段的value **/
    @JsonProperty("value")
    private String value;
    /** 字段的中文名称 **/
    @JsonProperty("label")
    private String label;
    /**
     * A primitive, so NON_NULL never drops it; an entry that never sets it, such as real_name in
     * buildCustomFieldsJson, goes out with index 0 and without a label.
     */
    @JsonProperty("index")
    private int index;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}

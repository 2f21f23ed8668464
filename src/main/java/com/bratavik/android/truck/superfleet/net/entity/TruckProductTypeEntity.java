/*
 * Maps one truck id to its product edition code, read from the "projectType" key. If the key is
 * missing, the int stays 0, which equals TYPE_NONE. isProfessionalEdition hands the code to
 * ReportsCenterUtils.isEventCodeGroupB for the decision.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class TruckProductTypeEntity {
    public static final int TYPE_NONE = 0;// 无权限车辆
    public static final int TYPE_STANDARD = 1;// 标准版
    public static final int TYPE_MAJOR = 2;// 专业版(重点监控)
    public static final int TYPE_COOPERATION = 3;// 合作版
    public static final int TYPE_FLAGSHIP = 4;// 旗舰版
    public static final int TYPE_WIDSOM = 5;// 智慧版

    @JsonProperty("truckId")
    private String mTruckId;
    // 1：标准版；2：专业版（重点监控）；3：合作版；4：旗舰版；5：智慧版；
    @JsonProperty("projectType")
    private int mProductType;

    public int getProductType() {
        return mProductType;
    }

    public void setProductType(int productType) {
        mProductType = productType;
    }

    /**
     * Result depends entirely on ReportsCenterUtils.isEventCodeGroupB given the raw code.
     */
    public boolean isProfessionalEdition() {
        return ReportsCenterUtils.isEventCodeGroupB(mProductType);
    }

    public String getTruckId() {
        return mTruckId;
    }
}

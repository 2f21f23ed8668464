/*
 * Holds one truck's violation summary as read from JSON. It carries the alias, plate number and
 * truck id, the fine and mark totals, a violation count, and the individual records under
 * "recordList". Each record is a DetailViolationItem with place, rule text, mark, date and fine.
 * The totals and count are stored as sent and are not recomputed from the list, so they can
 * disagree with it.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckDetailViolationEntity {


    @JsonProperty("aliasname")
    private String mAliasName;

    @JsonProperty("carnum")
    private String mCarNum;

    @JsonProperty("truckid")
    private String mTruckID;

    /**
     * Totals are longs, while each item's mark is an int. Summing item marks into a long total
     * needs no cast and cannot overflow for a realistic list.
     */
    @JsonProperty("totalFine")
    private long mTotalFine;

    @JsonProperty("totalMark")
    private long mTotalMark;

    @JsonProperty("violationCnt")
    private int mViolationCount;

    /**
     * Null when "recordList" is absent, since the field has no initial value, so code that
     * iterates it needs a null check.
     */
    @JsonProperty("recordList")
    private List<DetailViolationItem> mDetailViolationItemList;

    public List<DetailViolationItem> getDetailViolationItemList() {
        return mDetailViolationItemList;
    }

    public void setDetailViolationItemList(List<DetailViolationItem> detailViolationItemList) {
        this.mDetailViolationItemList = detailViolationItemList;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public void setAliasName(String aliasName) {
        mAliasName = aliasName;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        mCarNum = carNum;
    }

    public String getTruckID() {
        return mTruckID;
    }

    /**
     * The parameter shares the field's name, so this is required. Without it, the assignment would
     * hit only the parameter and leave the field unchanged.
     */
    public void setTruckID(String mTruckID) {
        this.mTruckID = mTruckID;
    }

    public long getTotalFine() {
        return mTotalFine;
    }

    public void setTotalFine(long totalFine) {
        mTotalFine = totalFine;
    }

    public long getTotalMark() {
        return mTotalMark;
    }

    public void setTotalMark(long totalMark) {
        mTotalMark = totalMark;
    }

    public int getViolationCount() {
        return mViolationCount;
    }

    public void setViolationCount(int violationCount) {
        mViolationCount = violationCount;
    }


    /**
     * The outer class's JsonAutoDetect settings do not apply to this nested class, so Jackson's
     * default detection is used here. Its public getters and setters resolve to the same five keys
     * as the annotated fields.
     */
    public static class DetailViolationItem {
        @JsonProperty("address")
        private String mAddress;

        @JsonProperty("ruleDesc")
        private String mRuleDesc;

        @JsonProperty("mark")
        private int mMark;

        /**
         * A long date value taken straight from "violationDate". Its unit is whatever the server
         * sends, and nothing here converts it.
         */
        @JsonProperty("violationDate")
        private long mViolationDate;

        /**
         * Per-item fine as a long, the same width as the total, so an item value can be copied
         * into a total without narrowing.
         */
        @JsonProperty("fine")
        private long mFine;

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public String getRuleDesc() {
            return mRuleDesc;
        }

        public void setRuleDesc(String ruleDesc) {
            mRuleDesc = ruleDesc;
        }

        public int getMark() {
            return mMark;
        }

        public void setMark(int mark) {
            mMark = mark;
        }

        public long getViolationDate() {
            return mViolationDate;
        }

        public void setViolationDate(long violationDate) {
            mViolationDate = violationDate;
        }

        public long getFine() {
            return mFine;
        }

        public void setFine(long fine) {
            mFine = fine;
        }
    }
}

/*
 * Holds the editable registration data of one truck, all as strings: ids, plate number and plate
 * colour, length, carriage type, VIN, engine number, model, type, brand, area code and a
 * verification code. Jackson binds each JSON key to its private field through @JsonProperty, with
 * getter and setter detection turned off, so the accessor names play no part in the JSON shape.
 * When serialized, fields still null are omitted, so a partly filled object sends only the keys
 * that were set. Because every field is a String, numeric ids and lengths arrive and leave exactly
 * as the text the server sent.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 车辆信息实体类
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckInfoEntity {

    /**
     * 车辆id
     */
    @JsonProperty("truckid")
    private String mTruckId;
    /**
     * 车辆别名
     */
    @JsonProperty("aliasname")
    private String mAliasName;
    /**
     * 车牌号
     */
    @JsonProperty("carnum")
    private String mCarNum;
    /**
     * 车辆长度
     */
    @JsonProperty("length")
    private String mLength;
    /**
     * 车型
     */
    @JsonProperty("carriagetype")
    private String mCarriageType;
    /**
     * 车型id
     */
    @JsonProperty("carriagetype_id")
    private String mCarriageTypeId;
    /**
     * vin
     */
    @JsonProperty("vehicleno")
    private String mVehicleNo;
    /**
     * 发动机号
     */
    @JsonProperty("engineno")
    private String mEngineNo;
    /**
     * Model name sent under "model"; like every field here it stays null if the key is absent.
     */
    @JsonProperty("model")
    private String mModel;
    /**
     * 车辆类型
     */
    @JsonProperty("type")
    private String mType;
    /**
     * 车辆品牌
     */
    @JsonProperty("brand")
    private String mBrand;
    /**
     * 品牌id
     */
    @JsonProperty("typeid")
    private String mTypeId;
    /**
     * 所在区域code
     */
    @JsonProperty("queryAreaCode")
    private String mQueryAreaCode;

    /**
     * 车牌颜色
     */
    @JsonProperty("carnoType")
    private String mCarNoType;

    /**
     * 车牌颜色描述
     */
    @JsonProperty("carnoTypeName")
    private String mCarNoTypeName;

    /**
     * 验证码
     */
    @JsonProperty("authCode")
    private String mVerifyCode;

    /**
     * Accessors below are plain reads and writes of the matching fields; Jackson ignores them and
     * uses the fields.
     */
    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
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

    public String getLength() {
        return mLength;
    }

    public void setLength(String length) {
        mLength = length;
    }

    public String getCarriageType() {
        return mCarriageType;
    }

    public void setCarriageType(String carriageType) {
        mCarriageType = carriageType;
    }

    /**
     * Carriage type id sent under "carriagetype_id", kept alongside the display name held by
     * mCarriageType.
     */
    public String getCarriageTypeId() {
        return mCarriageTypeId;
    }

    public void setCarriageTypeId(String carriageTypeId) {
        mCarriageTypeId = carriageTypeId;
    }

    public String getVehicleNo() {
        return mVehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        mVehicleNo = vehicleNo;
    }

    public String getEngineNo() {
        return mEngineNo;
    }

    public void setEngineNo(String engineNo) {
        mEngineNo = engineNo;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    /**
     * Brand id as sent under "typeid"; the JSON key differs from the Java name, so search for
     * "typeid" when tracing it.
     */
    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }

    public String getQueryAreaCode() {
        return mQueryAreaCode;
    }

    public void setQueryAreaCode(String queryAreaCode) {
        mQueryAreaCode = queryAreaCode;
    }

    /**
     * Reads the field bound to the "authCode" key; code that builds a request must set this for
     * the key to be written, since nulls are skipped.
     */
    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    /**
     * Plate colour code from "carnoType"; getCarNoTypeName holds its readable text from
     * "carnoTypeName".
     */
    public String getCarNoType() {
        return mCarNoType;
    }

    public void setCarNoType(String carNoType) {
        mCarNoType = carNoType;
    }

    public String getCarNoTypeName() {
        return mCarNoTypeName;
    }

    public void setCarNoTypeName(String carNoTypeName) {
        mCarNoTypeName = carNoTypeName;
    }
}

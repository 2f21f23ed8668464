/*
 * Gives ORMLite tables and parcels two shared fields, a database-generated id and the owning user
 * id, written to and read from a Parcel in one fixed order.
 */
package com.bratavik.android.truck.superfleet.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * 表的公共列：自增主键 _id 与所属用户 userId
 */
public class BaseTable implements Parcelable {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_USER_ID = "userId";

    /**
     * generatedId makes the database assign the id on insert; a new object holds 0 until then.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private long mId;

    /**
     * uniqueCombo joins this column with any other uniqueCombo column of the same table into one
     * unique constraint.
     */
    @DatabaseField(columnName = COLUMN_USER_ID, uniqueCombo = true)
    private String mUserId;

    public BaseTable() {
    }

    /**
     * Reads in the order writeToParcel writes: id, then user id; changing one order without the
     * other shifts every later read.
     */
    protected BaseTable(Parcel in) {
        mId = in.readLong();
        mUserId = in.readString();
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mUserId);
    }
}

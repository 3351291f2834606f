/*
 * Represents a searched vehicle record that xUtils maps to the chepai table and that Android can
 * pass between components as a Parcelable. Each field is bound to a column; dbId sits in the id
 * column marked as the key, while the field named id is stored under carId. The Parcel constructor
 * and writeToParcel must handle the same six fields in the same order: dbId first as an int, then
 * the five strings.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The onCreated SQL runs when xUtils creates the table and puts a unique index on the id column,
 * the one that holds dbId.
 */
@Table(name = "chepai", onCreated = "CREATE UNIQUE INDEX index_name ON chepai(id)")
public class SearchRecordModel implements Parcelable {

    /**
     * Stored in carId, not in the id column, which belongs to dbId.
     */
    @Column(name = "carId")
    private String id;

    // 车牌号
    @Column(name = "catPaiNumber")
    private String platenumber;

    // 车主姓名
    @Column(name = "catPaiName")
    private String personname;

    @Column(isId = true, name = "id")
    private int dbId;

    @Column(name = "catPaiCategory")
    private String catPaiCategory;

    @Column(name = "isVip")
    private String isvip;

    /**
     * Leaves every string null and dbId at 0.
     */
    public SearchRecordModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value into the wrong field.
     */
    protected SearchRecordModel(Parcel in) {
        dbId = in.readInt();
        id = in.readString();
        platenumber = in.readString();
        personname = in.readString();
        catPaiCategory = in.readString();
        isvip = in.readString();
    }

    public static final Creator<SearchRecordModel> CREATOR = new Creator<SearchRecordModel>() {
        @Override
        public SearchRecordModel createFromParcel(Parcel in) {
            return new SearchRecordModel(in);
        }

        @Override
        public SearchRecordModel[] newArray(int size) {
            return new SearchRecordModel[size];
        }
    };

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public String getCatPaiCategory() {
        return catPaiCategory;
    }

    public void setCatPaiCategory(String catPaiCategory) {
        this.catPaiCategory = catPaiCategory;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first to match the read order in the Parcel constructor.
        dest.writeInt(dbId);
        dest.writeString(id);
        dest.writeString(platenumber);
        dest.writeString(personname);
        dest.writeString(catPaiCategory);
        dest.writeString(isvip);
    }
}

/*
 * Holds one car's identity, service period and last position, and passes between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order, and CREATOR is how Android rebuilds a CarInfo from a Parcel. Some
 * fields have setters so a position or description can be updated in place.
 */
package com.example.ZhongxingLib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car (device): its sim id, name and service period, and its last position. hangxiang is the
 * heading in degrees, heart_time the time of the position in milliseconds, state 1 when online.
 */
public class CarInfo implements Parcelable {
    private String sim_id;
    private String user_name;
    private String product_type;
    private String start_time;
    private String end_time;
    private double lat;
    private double lng;
    private float hangxiang;
    private long heart_time;
    private String motionDescription;
    private boolean more;
    private boolean expire;
    private boolean enable;
    private int state;

    public CarInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * place in both, or every later field is read from the wrong bytes.
     */
    private CarInfo(Parcel in) {
        sim_id = in.readString();
        user_name = in.readString();
        product_type = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        hangxiang = in.readFloat();
        heart_time = in.readLong();
        motionDescription = in.readString();
        // Booleans travel as ints: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero value reads back as true.
        more = in.readInt() != 0;
        expire = in.readInt() != 0;
        enable = in.readInt() != 0;
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sim_id);
        out.writeString(user_name);
        out.writeString(product_type);
        out.writeString(start_time);
        out.writeString(end_time);
        out.writeDouble(lat);
        out.writeDouble(lng);
        out.writeFloat(hangxiang);
        out.writeLong(heart_time);
        out.writeString(motionDescription);
        out.writeInt(more ? 1 : 0);
        out.writeInt(expire ? 1 : 0);
        out.writeInt(enable ? 1 : 0);
        out.writeInt(state);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract needs this public static field named CREATOR; without it a
     * CarInfo cannot be read back from an Intent or Bundle.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            // Gives a typed array of the given size, all null, for arrays of CarInfo.
            return new CarInfo[size];
        }
    };

    public String getSim_id() {
        return sim_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getHangxiang() {
        return hangxiang;
    }

    public void setHangxiang(float hangxiang) {
        this.hangxiang = hangxiang;
    }

    public void setHeart_time(long heart_time) {
        this.heart_time = heart_time;
    }

    public String getMotionDescription() {
        return motionDescription;
    }

    public void setMotionDescription(String motionDescription) {
        this.motionDescription = motionDescription;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getState() {
        return state;
    }
}

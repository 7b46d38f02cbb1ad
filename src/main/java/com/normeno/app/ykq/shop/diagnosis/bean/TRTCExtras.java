/*
 * Carries the four values for entering a video call room between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, userId, userSign,
 * appId, roomNumber, because a Parcel is read back by position. CREATOR is how the platform
 * rebuilds the object from an Intent or Bundle.
 */
package com.normeno.app.ykq.shop.diagnosis.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the video call screen needs to enter a room: the user, its signature, the SDK app id and the room number,
 * as the H5 page's app_trtc request gives them.
 */
public class TRTCExtras implements Parcelable {
    private String userId;
    private String userSign;
    private int appId;
    private int roomNumber;

    /**
     * This constructor leaves both strings null and both numbers 0 until the setters run.
     */
    public TRTCExtras() {
    }

    protected TRTCExtras(Parcel in) {
        // A string written as null is read back as null.
        userId = in.readString();
        userSign = in.readString();
        appId = in.readInt();
        roomNumber = in.readInt();
    }

    public static final Creator<TRTCExtras> CREATOR = new Creator<TRTCExtras>() {
        @Override
        public TRTCExtras createFromParcel(Parcel in) {
            return new TRTCExtras(in);
        }

        @Override
        public TRTCExtras[] newArray(int size) {
            // This is the array factory the platform uses for typed Parcelable arrays.
            return new TRTCExtras[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userSign);
        dest.writeInt(appId);
        dest.writeInt(roomNumber);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }
}

/*
 * A timeline entry with a message, a date string and an OrderStatus, passed between Android
 * components as a Parcelable. writeToParcel writes the message, then the date, then the status's
 * constant name. Creator.createFromParcel reads them back in that same order and rebuilds the
 * status with valueOf.
 */
package com.sydato.retirementday.models;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeLineModel implements Parcelable {
    /**
     * Parcelable requires this static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<TimeLineModel> CREATOR = new Creator();
    private String date;
    private String message;
    private OrderStatus status;

    public static final class Creator implements Parcelable.Creator<TimeLineModel> {
        @Override
        public final TimeLineModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads must match writeToParcel's order. A null status name makes valueOf throw
            // NullPointerException, an unknown one throws IllegalArgumentException, and a null
            // message or date fails the constructor's checks.
            return new TimeLineModel(parcel.readString(), parcel.readString(), OrderStatus.valueOf(parcel.readString()));
        }

        @Override
        public final TimeLineModel[] newArray(int size) {
            return new TimeLineModel[size];
        }
    }

    public TimeLineModel(String message, String date, OrderStatus status) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(status, "status");
        this.message = message;
        this.date = date;
        this.status = status;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getMessage() {
        return this.message;
    }

    public final OrderStatus getStatus() {
        return this.status;
    }

    public final void setDate(String date) {
        Intrinsics.checkNotNullParameter(date, "<set-?>");
        this.date = date;
    }

    public final void setMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "<set-?>");
        this.message = message;
    }

    public final void setStatus(OrderStatus status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flag bits are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.message);
        parcel.writeString(this.date);
        // The name is stored instead of the ordinal, so reordering the enum constants does not
        // change which status a parcel decodes to.
        parcel.writeString(this.status.name());
    }
}

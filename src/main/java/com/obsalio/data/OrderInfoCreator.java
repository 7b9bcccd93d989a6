/*
 * Rebuilds OrderInfo objects from a Parcel through the protected OrderInfo constructor and
 * allocates OrderInfo arrays; OrderInfo.CREATOR exposes it.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel in) {
        return new OrderInfo(in);
    }

    public Object[] newArray(int size) {
        return new OrderInfo[size];
    }
}

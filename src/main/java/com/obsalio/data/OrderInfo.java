/*
 * Carries an order's amount, identifiers, descriptive text, extra data and a status code, and can
 * travel through Android Parcels. writeToParcel and the protected Parcel constructor must handle
 * the seven fields in the same order: amount, orderId, subject, productId, remark, extraData,
 * status. The shared CREATOR, an OrderInfoCreator, calls that constructor when an instance is
 * rebuilt from a Parcel.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable{

    private double amount;
    private String orderId;
    private String subject;
    private String productId;
    private String remark;
    private String extraData;
    private int status;//状态值标识

    public OrderInfo() {
    }

    public final double getAmount() {
        return amount;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getProductId() {
        return productId;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in OrderInfo(Parcel). Adding, removing or reordering
     * a field in one but not the other makes later reads pick up the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(orderId);
        dest.writeString(subject);
        dest.writeString(productId);
        dest.writeString(remark);
        dest.writeString(extraData);
        dest.writeInt(status);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a string written as null
     * comes back as null.
     */
    protected OrderInfo(Parcel in) {
        amount = in.readDouble();
        orderId = in.readString();
        subject = in.readString();
        productId = in.readString();
        remark = in.readString();
        extraData = in.readString();
        status = in.readInt();
    }

    /**
     * Android looks this field up by name when it unparcels, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<com.obsalio.data.OrderInfo> CREATOR = new OrderInfoCreator();

    public final String getExtraData() {
        return extraData;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}

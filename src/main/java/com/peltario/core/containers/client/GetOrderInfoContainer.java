/*
 * Unpacks one order's details from an order-info response: scalar fields, a departure and an
 * arrival address, an ordered list of intermediate stops, and start and end dates parsed from
 * text. Each address is filled through a new AddressContainer, and the dates are parsed by a
 * SimpleDateFormat that belongs to this instance. Setters exist only for the id, state, price,
 * state id and comment, so addresses and dates change only through a fill.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetOrderInfoResponseSchema;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetOrderInfoContainer extends Container<GetOrderInfoResponseSchema> {

    private Integer mOrderId;
    private String mState;
    private Integer mFinalPrice;
    private Integer mStateId;
    private String mComment;
    private AddressContainer mDepartureAddress;
    private AddressContainer mArrivalAddress;
    /**
     * Reused across fills and returned directly by getIntermediates, so callers share this list
     * and can change it.
     */
    private List<AddressContainer> mIntermediates = new ArrayList<>();

    private Date mStartDate;
    private Date mEndDate;

    /**
     * The pattern is 19 characters long, matching the substring taken before parsing; the default
     * locale and time zone apply.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void fillFromSchema(GetOrderInfoResponseSchema schema) {
        // The schema and its result must be non-null. The scalar fields are copied before any
        // address work, so a later failure leaves them already updated.
        GetOrderInfoResponseSchema.OrderInfo orderInfoSchema = schema.getResult();
        this.mOrderId = orderInfoSchema.mOrderId;
        this.mState = orderInfoSchema.mState;
        this.mFinalPrice = orderInfoSchema.mFinalPrice;
        this.mStateId = orderInfoSchema.mStateId;
        this.mComment = orderInfoSchema.mComment;
        // Intermediate addresses are refilled on every fill, in the order of the array.
        mIntermediates.clear();
        if(orderInfoSchema.mIntermediatesAddresses != null
                && orderInfoSchema.mIntermediatesAddresses.length>0){
            for(int i =0;i<orderInfoSchema.mIntermediatesAddresses.length;i++){
                AddressContainer intermediateContainer = new AddressContainer();
                intermediateContainer.fillFromSchema(orderInfoSchema.mIntermediatesAddresses[i]);
                mIntermediates.add(intermediateContainer);
            }
        }

        this.mDepartureAddress = new AddressContainer();
        // Both the departure and the arrival schema must be non-null, because AddressContainer
        // reads their fields.
        this.mDepartureAddress.fillFromSchema(orderInfoSchema.mDepartureAddress);
        this.mArrivalAddress = new AddressContainer();
        this.mArrivalAddress.fillFromSchema(orderInfoSchema.mArrivalAddress);

        // dates that cannot be parsed are left unset
        try {
            // Only the first 19 characters are parsed, so trailing fraction or zone text is
            // ignored, and a null or shorter string goes to the catch. A failure keeps any date an
            // earlier fill set, because the field is not reset first.
            String currentString = orderInfoSchema.mStartDate.substring(0, 19);
            this.mStartDate = dateFormat.parse(currentString);
        } catch (Exception e) {
        }
        try {
            String currentString = orderInfoSchema.mEndDate.substring(0, 19);
            this.mEndDate = dateFormat.parse(currentString);
        } catch (Exception e) {
        }
    }

    public Integer getOrderId() {
        return mOrderId;
    }

    public void setOrderId(Integer orderId) {
        this.mOrderId = orderId;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public Integer getFinalPrice() {
        return mFinalPrice;
    }

    public void setFinalPrice(Integer finalPrice) {
        this.mFinalPrice = finalPrice;
    }

    public Integer getStateId() {
        return mStateId;
    }

    public void setStateId(Integer stateId) {
        this.mStateId = stateId;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        this.mComment = comment;
    }

    public AddressContainer getDepartureAddress() {
        return mDepartureAddress;
    }

    public AddressContainer getArrivalAddress() {
        return mArrivalAddress;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public List<AddressContainer> getIntermediates() {
        return mIntermediates;
    }
}

/*
 * Places an order from up to seventeen values set through chained setters. Each setter stores one
 * value and returns this, so a caller can build the whole order in one expression. onPerform then
 * passes every stored value, in field order, into a single request schema and runs the inherited
 * onPerform with PlaceOrderContainer as the result type. Values are read only at perform time, so
 * setters called after onPerform affect the next run, not the current one.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.PlaceOrderContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.client.request.PlaceOrderRequestSchema;
import com.peltario.core.schemas.client.response.PlaceOrderResponseSchema;

import java.util.Date;

public class PlaceOrderMethod extends Method<PlaceOrderContainer, PlaceOrderResponseSchema> {

    /**
     * Every field starts as null and is passed as null when its setter is never called.
     */
    private Integer mTownId;
    private Integer mClientId;
    private Integer mTariffId;
    private AddressSchema mStartAddress;
    private AddressSchema mFinishAddress;
    /**
     * Holds the caller's Date object, not a copy, so changing it before perform changes the
     * request.
     */
    private Date mDateTime;
    /**
     * Holds the caller's array itself; edits made to it before perform are seen in the request.
     */
    private Integer[] mOptions;
    private String mComment;
    private Integer mTypePayId;
    private PlaceOrderRequestSchema.DeviceInfoSchema mDeviceInfo;
    private Integer mFinalPrice;
    private Integer mTaxiId;
    private Integer mTaxiSourceId;
    /**
     * Boxed, so null is a third state, distinct from false.
     */
    private Boolean mIsCashless;
    private Integer mTaxiCommission;
    private String mPorchStart;
    private AddressSchema[] mIntermediatesAddresses;

    public PlaceOrderMethod() {
        super(T7Application.getInstance().getCore(), PlaceOrderContainer.class);
    }

    @Override
    public void onPerform() {
        // Arguments are positional and many are Integer, so putting two of them in the wrong place
        // would compile without error; this order must match the schema constructor's parameter
        // list.
        setRequestSchema(new PlaceOrderRequestSchema(mTownId, mClientId, mTariffId, mStartAddress, mFinishAddress,
                mDateTime, mOptions, mComment, mTypePayId, mDeviceInfo, mFinalPrice, mTaxiId, mTaxiSourceId, mIsCashless,
                mTaxiCommission, mPorchStart, mIntermediatesAddresses));

        super.onPerform();
    }

    public PlaceOrderMethod setTownId(Integer townId) {
        mTownId = townId;

        return this;
    }

    public PlaceOrderMethod setClientId(Integer clientId) {
        mClientId = clientId;

        return this;
    }

    public PlaceOrderMethod setTariffId(Integer tariffId) {
        mTariffId = tariffId;

        return this;
    }

    public PlaceOrderMethod setStartAddress(AddressSchema startAddress) {
        mStartAddress = startAddress;

        return this;
    }

    public PlaceOrderMethod setFinishAddress(AddressSchema finishAddress) {
        mFinishAddress = finishAddress;

        return this;
    }

    public PlaceOrderMethod setDateTime(Date dateTime) {
        mDateTime = dateTime;

        return this;
    }

    /**
     * Stores the array reference as passed, which may be null or empty.
     */
    public PlaceOrderMethod setOptions(Integer[] options) {
        mOptions = options;

        return this;
    }

    public PlaceOrderMethod setComment(String comment) {
        mComment = comment;

        return this;
    }

    public PlaceOrderMethod setTypePayId(Integer typePayId) {
        mTypePayId = typePayId;

        return this;
    }

    /**
     * Takes the device description type nested in PlaceOrderRequestSchema.
     */
    public PlaceOrderMethod setDeviceInfo(PlaceOrderRequestSchema.DeviceInfoSchema deviceInfo) {
        mDeviceInfo = deviceInfo;

        return this;
    }

    public PlaceOrderMethod setFinalPrice(Integer finalPrice) {
        mFinalPrice = finalPrice;

        return this;
    }

    public PlaceOrderMethod setTaxiId(Integer taxiId) {
        mTaxiId = taxiId;

        return this;
    }

    public PlaceOrderMethod setTaxiSourceId(Integer taxiSourceId) {
        mTaxiSourceId = taxiSourceId;

        return this;
    }

    public PlaceOrderMethod setIsCashless(Boolean isCashless) {
        mIsCashless = isCashless;

        return this;
    }

    public PlaceOrderMethod setTaxiCommission(Integer taxiCommission) {
        mTaxiCommission = taxiCommission;

        return this;
    }

    public PlaceOrderMethod setPorchStart(String porchStart) {
        mPorchStart = porchStart;

        return this;
    }

    /**
     * The array is kept as given, with the same order and the same reference.
     */
    public PlaceOrderMethod setIntermediatesAddresses(AddressSchema[] intermediatesAddresses) {
        mIntermediatesAddresses = intermediatesAddresses;

        return this;
    }
}

/*
 * Request method that gathers start and end coordinates, a base tariff, options, a date, a town
 * and intermediate points, then sends them in a GetOrderPriceRequestSchema and fills a
 * GetOrderPriceDataContainer from the reply. Setters chain and may be called in any order; only
 * the values present when onPerform runs are sent.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetOrderPriceDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.client.request.GetOrderPriceRequestSchema;
import com.peltario.core.schemas.client.response.GetOrderPriceResponseSchema;

import java.util.Date;

public class GetOrderPriceMethod extends Method<GetOrderPriceDataContainer, GetOrderPriceResponseSchema> {

    /**
     * Coordinates are primitive doubles, so an unset one is sent as 0.0 rather than null, unlike
     * the Integer, Date and array fields.
     */
    private double mStartLatitude;
    private double mStartLongitude;
    private double mEndLatitude;
    private double mEndLongitude;
    private Integer mBaseTariffId;
    private Integer[] mOptions;
    private Date mDateTime;
    private Integer mTownId;
    private AddressSchema.Coordinates[] mIntermediatesPoints;

    public GetOrderPriceMethod() {
        super(T7Application.getInstance().getCore(), GetOrderPriceDataContainer.class);
    }

    @Override
    public void onPerform() {
        // Arguments must keep the schema constructor's order: start latitude, start longitude, end
        // latitude, end longitude, tariff, options, date, town, intermediate points; swapping two
        // doubles would still compile but send wrong coordinates.
        setRequestSchema(new GetOrderPriceRequestSchema(mStartLatitude, mStartLongitude, mEndLatitude, mEndLongitude,
                mBaseTariffId, mOptions, mDateTime, mTownId, mIntermediatesPoints));
        super.onPerform();
    }

    public GetOrderPriceMethod setStartLatitude(double startLatitude) {
        this.mStartLatitude = startLatitude;
        return this;
    }

    public GetOrderPriceMethod setStartLongitude(double startLongitude) {
        this.mStartLongitude = startLongitude;
        return this;
    }

    public GetOrderPriceMethod setEndLatitude(double endLatitude) {
        this.mEndLatitude = endLatitude;
        return this;
    }

    public GetOrderPriceMethod setEndLongitude(double endLongitude) {
        this.mEndLongitude = endLongitude;
        return this;
    }

    public GetOrderPriceMethod setBaseTariffId(Integer baseTariffId) {
        this.mBaseTariffId = baseTariffId;
        return this;
    }

    /**
     * The array is stored as given, so edits made to it before the next send are passed to the
     * next schema.
     */
    public GetOrderPriceMethod setOptions(Integer[] options) {
        this.mOptions = options;
        return this;
    }

    public GetOrderPriceMethod setDateTime(Date dateTime) {
        this.mDateTime = dateTime;
        return this;
    }

    public GetOrderPriceMethod setTownId(Integer townId) {
        this.mTownId = townId;
        return this;
    }

    public GetOrderPriceMethod setIntermediatesPoints(AddressSchema.Coordinates[] intermediatesPoints) {
        this.mIntermediatesPoints = intermediatesPoints;
        return this;
    }

}

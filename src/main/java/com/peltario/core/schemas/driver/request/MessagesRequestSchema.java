/*
 * Requests driver messages from a start date. The driver id and date are kept in transient fields
 * that mirror the params array; the setters change only those fields, and syncParams rebuilds
 * params as driver id, then start date.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.MessagesResponseSchema;

import java.util.Date;

public class MessagesRequestSchema extends RequestSchema<MessagesResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getMessages";
    private transient Date mStartDate;
    private transient Integer mDriverId;

    public MessagesRequestSchema(Integer driverId, Date startDate) {
        super(METHOD_NAME, new Object[]{driverId, startDate}, null, MessagesResponseSchema.class);
        mDriverId = driverId;
        mStartDate = startDate;
    }

    /**
     * A null date is copied into params unchanged at the next sync.
     */
    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    public void setDriverId(Integer driverId) {
        this.mDriverId = driverId;
    }

    @Override
    protected void syncParams() {
        setParams(new Object[]{mDriverId, mStartDate});
    }
}

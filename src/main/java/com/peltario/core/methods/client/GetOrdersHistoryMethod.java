/*
 * Request method that sends a user id and a Date in an OrdersHistoryRequestSchema and fills an
 * OrdersHistoryContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.OrdersHistoryContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.OrdersHistoryRequestSchema;
import com.peltario.core.schemas.client.response.OrdersHistoryResponseSchema;

import java.util.Date;

public class GetOrdersHistoryMethod extends Method<OrdersHistoryContainer, OrdersHistoryResponseSchema> {

    private Integer mUserId;
    private Date mDate;

    public GetOrdersHistoryMethod() {
        super(T7Application.getInstance().getCore(), OrdersHistoryContainer.class);
    }

    public GetOrdersHistoryMethod setUserId(Integer userId) {
        this.mUserId = userId;
        return this;
    }

    public GetOrdersHistoryMethod setDate(Date date) {
        this.mDate = date;
        return this;
    }

    /**
     * Keeps the protected access of Method's hook; Method calls it before each send, so both
     * setters must run first or null is sent for the missing value.
     */
    @Override
    protected void onPerform() {
        setRequestSchema(new OrdersHistoryRequestSchema(mUserId, mDate));
        super.onPerform();
    }

}

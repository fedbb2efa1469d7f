package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.OrdersHistoryResponseSchema;

import java.util.Date;

/**
 * Builds the getClientOrderList call from a client id and an optional date, and parses the reply
 * as OrdersHistoryResponseSchema. The one-argument constructor delegates to the two-argument one.
 */
public class OrdersHistoryRequestSchema extends RequestSchema<OrdersHistoryResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getClientOrderList";

    public OrdersHistoryRequestSchema(Integer clientId, Date date) {
        super(METHOD_NAME, new Object[]{clientId, date}, null, OrdersHistoryResponseSchema.class);
    }

    /**
     * Sends null in the date position, so the parameters are always two entries long, for example
     * {7, null}.
     */
    public OrdersHistoryRequestSchema(Integer clientId) {
        this(clientId, null);
    }
}

/*
 * Builds the getClientOrderList call with clientId first and startDate second.
 * OrdersHistoryRequestSchema calls the same remote method but parses the reply into a different
 * response type.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetClientOrderListResponseSchema;

import java.util.Date;

public class GetClientOrderListRequestSchema
        extends RequestSchema<GetClientOrderListResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.client.getClientOrderList";

    public GetClientOrderListRequestSchema(Integer clientId, Date startDate) {
        super(METHOD_NAME, new Object[]{clientId, startDate}, null, GetClientOrderListResponseSchema.class);
    }
}

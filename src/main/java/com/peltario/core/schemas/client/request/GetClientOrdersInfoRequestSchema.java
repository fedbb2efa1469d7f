/*
 * Builds a getOrderInfo call for one order id and parses the reply as
 * GetClientOrdersInfoResponseSchema. GetOrderInfoRequestSchema calls the same remote method but
 * uses another response type.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetClientOrdersInfoResponseSchema;

public class GetClientOrdersInfoRequestSchema extends RequestSchema<GetClientOrdersInfoResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getOrderInfo";

    public GetClientOrdersInfoRequestSchema(Integer orderId) {
        super(METHOD_NAME, new Object[]{orderId}, null, GetClientOrdersInfoResponseSchema.class);
    }
}

/*
 * Builds a getOrderInfo call for one order id and parses the reply as GetOrderInfoResponseSchema.
 * This is the same remote method that GetClientOrdersInfoRequestSchema calls.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetOrderInfoResponseSchema;

public class GetOrderInfoRequestSchema extends RequestSchema<GetOrderInfoResponseSchema> {

    public static String METHOD_NAME = "taxi7bussines.client.getOrderInfo";

    public GetOrderInfoRequestSchema(Integer orderId) {
        super(METHOD_NAME, new Object[]{orderId}, null, GetOrderInfoResponseSchema.class);
    }
}

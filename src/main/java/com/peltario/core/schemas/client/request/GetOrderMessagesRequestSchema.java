/*
 * Builds the getOrderMessage call from three positional parameters: orderId, then messageId, then
 * timeFrom. The reply is parsed as a GetOrderMessagesResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetOrderMessagesResponseSchema;

import java.util.Date;

public class GetOrderMessagesRequestSchema extends RequestSchema<GetOrderMessagesResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getOrderMessage";

    public GetOrderMessagesRequestSchema(Integer orderId, Integer messageId, Date timeFrom) {
        super(METHOD_NAME, new Object[]{orderId, messageId, timeFrom}, null,
                GetOrderMessagesResponseSchema.class);
    }
}

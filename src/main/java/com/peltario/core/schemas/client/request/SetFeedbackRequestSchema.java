/*
 * Builds the setFeedBack call. The parameters are orderId, then message, then rating, and the
 * reply is parsed as a BooleanResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class SetFeedbackRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.setFeedBack";

    public SetFeedbackRequestSchema(Integer orderId, String message, Integer rating) {
        super(METHOD_NAME, new Object[]{orderId, message, rating}, null, BooleanResponseSchema.class);
    }
}

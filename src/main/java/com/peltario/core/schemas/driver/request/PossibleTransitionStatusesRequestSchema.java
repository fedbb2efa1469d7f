/*
 * Asks which statuses an order may move to next, keyed by order id alone, and decodes the reply as
 * PossibleTransitionStatusesResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.PossibleTransitionStatusesResponseSchema;

public class PossibleTransitionStatusesRequestSchema extends RequestSchema<PossibleTransitionStatusesResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getStatusListForOrderV2";

    public PossibleTransitionStatusesRequestSchema(Integer orderId) {
        // No driver id is sent; the order id is the sole param.
        super(METHOD_NAME, new Object[]{orderId}, null, PossibleTransitionStatusesResponseSchema.class);
    }
}

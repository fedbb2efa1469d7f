package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetTotalCostResponseSchema;

public class GetTotalCostRequestSchema extends RequestSchema<GetTotalCostResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.paymaster.getTotalCost";

    /**
     * clientId comes before orderId. Both are Integer, so swapped arguments compile without
     * error.
     */
    public GetTotalCostRequestSchema(Integer clientId, Integer orderId) {
        super(METHOD_NAME, new Object[]{clientId, orderId}, null, GetTotalCostResponseSchema.class);
    }

}

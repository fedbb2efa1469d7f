/*
 * Builds the getTariffList call. The city id is the only positional parameter, and the reply is
 * parsed as a GetTariffListResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetTariffListResponseSchema;

public class GetTariffListRequestSchema extends RequestSchema<GetTariffListResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getTariffList";

    public GetTariffListRequestSchema(Integer cityId) {
        super(METHOD_NAME, new Object[]{cityId}, null, GetTariffListResponseSchema.class);
    }
}

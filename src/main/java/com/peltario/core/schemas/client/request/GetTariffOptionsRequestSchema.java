/*
 * Builds the getOptionList call for one tariff id. The reply is parsed as a
 * GetTariffOptionsResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetTariffOptionsResponseSchema;

public class GetTariffOptionsRequestSchema extends RequestSchema<GetTariffOptionsResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getOptionList";

    public GetTariffOptionsRequestSchema(Integer tariffId) {
        super(METHOD_NAME, new Object[]{tariffId}, null, GetTariffOptionsResponseSchema.class);
    }

}

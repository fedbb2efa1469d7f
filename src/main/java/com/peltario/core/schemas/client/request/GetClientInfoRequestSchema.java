package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetClientInfoResponseSchema;

public class GetClientInfoRequestSchema extends RequestSchema<GetClientInfoResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getClientInfo";

    /**
     * The paymentId argument is the only value sent to getClientInfo, passed unchanged.
     */
    public GetClientInfoRequestSchema(Integer paymentId) {
        super(METHOD_NAME, new Object[]{paymentId}, null, GetClientInfoResponseSchema.class);
    }

}

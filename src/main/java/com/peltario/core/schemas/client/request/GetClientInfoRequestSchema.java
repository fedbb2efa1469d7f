package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetClientInfoResponseSchema;

public class GetClientInfoRequestSchema extends RequestSchema<GetClientInfoResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getClientInfo";

    /**
     * The clientId argument is the only value sent to getClientInfo, passed unchanged.
     */
    public GetClientInfoRequestSchema(Integer clientId) {
        super(METHOD_NAME, new Object[]{clientId}, null, GetClientInfoResponseSchema.class);
    }

}

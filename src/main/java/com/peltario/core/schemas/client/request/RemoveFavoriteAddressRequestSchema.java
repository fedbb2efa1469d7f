package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class RemoveFavoriteAddressRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.deleteFavoritePlaces";

    /**
     * Only the client id is sent; the parameters include no place id.
     */
    public RemoveFavoriteAddressRequestSchema(Integer clientId) {
        super(METHOD_NAME, new Object[]{clientId}, null, BooleanResponseSchema.class);
    }
}

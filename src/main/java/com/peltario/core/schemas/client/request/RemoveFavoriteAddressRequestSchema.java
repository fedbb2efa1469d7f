package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class RemoveFavoriteAddressRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.deleteFavoritePlaces";

    /**
     * Only the favorite place id is sent; the parameters include no client id.
     */
    public RemoveFavoriteAddressRequestSchema(Integer favoritePlaceId) {
        super(METHOD_NAME, new Object[]{favoritePlaceId}, null, BooleanResponseSchema.class);
    }
}

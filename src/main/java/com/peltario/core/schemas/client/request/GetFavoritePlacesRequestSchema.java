/*
 * Builds the getFavoritePlaces call for one client id. The reply is parsed as a
 * GetFavoritePlacesResponseSchema; the removal, set and update requests change these places.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetFavoritePlacesResponseSchema;

public class GetFavoritePlacesRequestSchema extends RequestSchema<GetFavoritePlacesResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getFavoritePlaces";

    public GetFavoritePlacesRequestSchema(Integer clientId) {
        super(METHOD_NAME, new Object[]{clientId}, null, GetFavoritePlacesResponseSchema.class);
    }
}

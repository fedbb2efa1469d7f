/*
 * Builds the updateFavoritePlaces call. The parameters are id, then name, then the AddressSchema,
 * and the reply is parsed as a BooleanResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class UpdateFavoritePlacesRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.updateFavoritePlaces";

    public UpdateFavoritePlacesRequestSchema(Integer id, String name, AddressSchema address) {
        super(METHOD_NAME, new Object[]{id, name, address}, null, BooleanResponseSchema.class);
    }
}

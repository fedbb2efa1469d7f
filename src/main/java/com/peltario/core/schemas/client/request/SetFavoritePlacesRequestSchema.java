/*
 * Builds the setFavoritePlaces call. The parameters are clientId, then name, then the
 * AddressSchema, and the reply is parsed as a BooleanResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class SetFavoritePlacesRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.setFavoritePlaces";

    public SetFavoritePlacesRequestSchema(Integer clientId, String name, AddressSchema address) {
        super(METHOD_NAME, new Object[]{clientId, name, address}, null, BooleanResponseSchema.class);
    }
}

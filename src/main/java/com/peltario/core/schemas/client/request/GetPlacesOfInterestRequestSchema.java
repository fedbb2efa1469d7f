/*
 * Builds the getPlaceOfInterestList call with an empty parameter array. The reply is parsed as a
 * GetPlacesOfInterestResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetPlacesOfInterestResponseSchema;

public class GetPlacesOfInterestRequestSchema
        extends RequestSchema<GetPlacesOfInterestResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getPlaceOfInterestList";

    public GetPlacesOfInterestRequestSchema() {
        super(METHOD_NAME, new Object[]{}, null, GetPlacesOfInterestResponseSchema.class);
    }
}

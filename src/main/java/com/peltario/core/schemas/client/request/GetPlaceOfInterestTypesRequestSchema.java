/*
 * Builds the getPlaceOfInterestClasses call. The parameter array is empty, and the reply is parsed
 * as a GetPlaceOfInterestTypesResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetPlaceOfInterestTypesResponseSchema;

public class GetPlaceOfInterestTypesRequestSchema
        extends RequestSchema<GetPlaceOfInterestTypesResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.client.getPlaceOfInterestClasses";

    public GetPlaceOfInterestTypesRequestSchema() {
        super(METHOD_NAME, new Object[]{}, null, GetPlaceOfInterestTypesResponseSchema.class);
    }
}

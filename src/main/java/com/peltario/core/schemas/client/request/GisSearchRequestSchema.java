/*
 * Builds the geo gisSearch call. The query text comes first and the SearchParametersSchema second,
 * and the reply is parsed as a GisSearchResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.SearchParametersSchema;
import com.peltario.core.schemas.client.response.GisSearchResponseSchema;

public class GisSearchRequestSchema extends RequestSchema<GisSearchResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.geo.gisSearch";

    public GisSearchRequestSchema(String queryString, SearchParametersSchema geoPosition) {
        super(METHOD_NAME, new Object[]{queryString, geoPosition}, null, GisSearchResponseSchema.class);
    }
}

/*
 * Asks the server for its current time.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.ServerTimeResponseSchema;

public class ServerTimeRequestSchema extends RequestSchema<ServerTimeResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.logic.getServerTime";

    public ServerTimeRequestSchema() {
        // Sends an empty params array rather than null, because the call takes no arguments.
        super(METHOD_NAME, new Object[]{}, null, ServerTimeResponseSchema.class);
    }
}

/*
 * Sends the unset-push-id call for a user, with the reply decoded as UnsetPushIdResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.UnsetPushIdResponseSchema;

public class UnsetPushIdRequestSchema extends RequestSchema<UnsetPushIdResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.unsetPushID";

    public UnsetPushIdRequestSchema(Integer userId, String pushId) {
        // Uses the same three-param shape as SetPushIdRequestSchema: user id, push id, then the
        // fixed "android".
        super(METHOD_NAME, new Object[]{userId, pushId, "android"}, null, UnsetPushIdResponseSchema.class);
    }
}

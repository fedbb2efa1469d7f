/*
 * Registers a push id for a user.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.SetPushIdResponseSchema;

public class SetPushIdRequestSchema extends RequestSchema<SetPushIdResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.setPushID";

    public SetPushIdRequestSchema(Integer userId, String pushId) {
        // The third param is always the literal "android", placed after the user id and push id.
        super(METHOD_NAME, new Object[]{userId, pushId, "android"}, null, SetPushIdResponseSchema.class);
    }
}

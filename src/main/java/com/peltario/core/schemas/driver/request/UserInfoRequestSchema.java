/*
 * Requests driver info for one user id, with the reply decoded as UserInfoResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.UserInfoResponseSchema;

public class UserInfoRequestSchema extends RequestSchema<UserInfoResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getDriverInfo";

    public UserInfoRequestSchema(Integer userId) {
        // The userId argument is sent as the only element of an Integer[] array.
        super(METHOD_NAME, new Integer[]{userId}, null, UserInfoResponseSchema.class);
    }
}

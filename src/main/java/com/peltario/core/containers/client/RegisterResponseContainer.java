/*
 * Holds the user identifier from a registration response. fillFromSchema copies the schema's
 * result unchanged, so the schema must not be null.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.RegisterResponseSchema;

public class RegisterResponseContainer extends Container<RegisterResponseSchema> {
    public Integer mUserId;

    @Override
    public void fillFromSchema(RegisterResponseSchema schema) {
        mUserId = schema.getResult();
    }

    /**
     * @return Идентификатор пользователя
     */
    public Integer getUserId() {
        return mUserId;
    }
}

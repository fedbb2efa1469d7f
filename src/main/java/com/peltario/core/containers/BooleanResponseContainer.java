/*
 * Copies the boolean result of a response schema into mSuccess, which stays null before the first
 * fill or when the result is null.
 */
package com.peltario.core.containers;

import com.peltario.core.schemas.client.BooleanResponseSchema;

public class BooleanResponseContainer extends Container<BooleanResponseSchema> {
    public Boolean mSuccess;
    @Override
    public void fillFromSchema(BooleanResponseSchema schema) {
        mSuccess = schema.getResult();
    }

    public Boolean isSuccess() {
        return mSuccess;
    }
}

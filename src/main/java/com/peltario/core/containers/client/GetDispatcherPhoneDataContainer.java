/*
 * Stores the dispatcher phone string from the response result. Each fill overwrites
 * mDispatcherPhone, and the schema must be non-null.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetDispatcherPhoneResponseSchema;

public class GetDispatcherPhoneDataContainer extends
        Container<GetDispatcherPhoneResponseSchema> {

    public String mDispatcherPhone;

    @Override
    public void fillFromSchema(GetDispatcherPhoneResponseSchema schema) {
        mDispatcherPhone = schema.getResult();
    }

    public String getDispatcherPhone() {
        return mDispatcherPhone;
    }
}

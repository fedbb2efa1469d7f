/*
 * Stores the string result of an auth-code response. Each fill overwrites mAuthCode, and the
 * schema must be non-null, unlike in ValueContainer.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetAuthCodeResponseSchema;

public class GetAuthCodeDataContainer extends Container<GetAuthCodeResponseSchema> {

    public String mAuthCode;

    @Override
    public void fillFromSchema(GetAuthCodeResponseSchema schema) {
        mAuthCode = schema.getResult();
    }

    public String getAuthCode() {
        return mAuthCode;
    }
}

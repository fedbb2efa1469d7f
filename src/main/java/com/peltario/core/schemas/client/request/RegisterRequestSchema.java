/*
 * Builds the auth register call from a phone and a name. It keeps both values in transient fields
 * so that the parameters can be rebuilt later. The reply is parsed as a RegisterResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.RegisterResponseSchema;

public class RegisterRequestSchema extends RequestSchema<RegisterResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.auth.register";

    public RegisterRequestSchema(String phone, String name) {
        super(METHOD_NAME, new String[]{phone, name}, null, RegisterResponseSchema.class);
        this.mPhone = phone;
        this.mName = name;
    }

    /**
     * Marked transient so that Gson and Java serialization skip these copies. They are sent only
     * through the params array.
     */
    private transient String mPhone;
    private transient String mName;

    /**
     * Overrides the base hook to replace the params with a fresh Object[] of phone then name, in
     * place of the String[] given to the constructor.
     */
    @Override
    protected void syncParams() {
        setParams(new Object[] {mPhone, mName});
    }

}

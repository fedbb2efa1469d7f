/*
 * Registers a user with a phone and a name. Both values are stored by chained setters and read in
 * onPerform, where they form one request schema before the inherited onPerform runs with
 * RegisterResponseContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.RegisterResponseContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.RegisterRequestSchema;
import com.peltario.core.schemas.client.response.RegisterResponseSchema;

public class RegisterMethod extends Method<RegisterResponseContainer, RegisterResponseSchema> {

    private String mPhone;
    /**
     * Null until setName is called; the schema gets whatever is stored at perform time.
     */
    private String mName;

    public RegisterMethod() {
        super(T7Application.getInstance().getCore(), RegisterResponseContainer.class);
    }

    @Override
    public void onPerform() {
        // Phone comes first and name second; both are String, so swapping them would still
        // compile.
        setRequestSchema(new RegisterRequestSchema(mPhone, mName));

        super.onPerform();
    }

    public RegisterMethod setPhone(String phone) {
        mPhone = phone;

        return this;
    }

    public RegisterMethod setName(String name) {
        mName = name;

        return this;
    }
}

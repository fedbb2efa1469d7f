/*
 * Request method that sends a user id and a code in a CheckCodeRequestSchema and fills a
 * GetAuthTokenDataContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetAuthTokenDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.CheckCodeRequestSchema;
import com.peltario.core.schemas.client.response.GetAuthTokenResponseSchema;

public class CheckCodeMethod extends Method<GetAuthTokenDataContainer, GetAuthTokenResponseSchema> {

    private Integer mUserId;
    private String mCode;

    public CheckCodeMethod() {
        super(T7Application.getInstance().getCore(), GetAuthTokenDataContainer.class);
    }

    /**
     * Method calls this before each send, so both setters must run before perform or
     * performInThisThread; any value left unset is passed as null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new CheckCodeRequestSchema(mUserId, mCode));
        super.onPerform();
    }

    public CheckCodeMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public CheckCodeMethod setCode(String code) {
        mCode = code;
        return this;
    }

}

/*
 * Stores a user id and, in onPerform, wraps it in a UserInfoRequestSchema before calling the base,
 * which was given UserInfoConainer as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.UserInfoConainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.UserInfoRequestSchema;
import com.peltario.core.schemas.driver.response.UserInfoResponseSchema;

public class GetUserInfoMethod extends Method<UserInfoConainer, UserInfoResponseSchema> {

    private Integer mUserId;

    public GetUserInfoMethod(Integer userId) {
        super(T7Application.getInstance().getCore(), UserInfoConainer.class);
        mUserId = userId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new UserInfoRequestSchema(mUserId));
        super.onPerform();
    }

    /**
     * Chainable; the new id is used only if it is set before onPerform builds the schema.
     */
    public GetUserInfoMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }
}

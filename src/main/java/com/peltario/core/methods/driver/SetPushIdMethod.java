/*
 * Sends a driver id and a push id string in a SetPushIdRequestSchema built inside onPerform, then
 * calls the base onPerform with the nested Boolean Container as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.SetPushIdRequestSchema;
import com.peltario.core.schemas.driver.response.SetPushIdResponseSchema;

public class SetPushIdMethod extends Method<SetPushIdMethod.Container, SetPushIdResponseSchema> {

    private Integer mDriverId;
    private String mPushId;

    /**
     * Sets neither field, so both stay null unless setDriverId and setPushId are called before
     * performing.
     */
    public SetPushIdMethod() {
        super(T7Application.getInstance().getCore(), SetPushIdMethod.Container.class);
    }

    @Override
    public void onPerform() {
        setRequestSchema(new SetPushIdRequestSchema(mDriverId, mPushId));
        super.onPerform();
    }

    public SetPushIdMethod setDriverId(Integer driverId) {
        mDriverId = driverId;
        return this;
    }

    public SetPushIdMethod setPushId(String pushId) {
        mPushId = pushId;
        return this;
    }

    /**
     * Binds a Boolean result to SetPushIdResponseSchema.
     */
    public static class Container extends ValueContainer<SetPushIdResponseSchema, Boolean> {
    }
}

/*
 * Describes one request that removes a push id registered for a driver. Nothing is set by the
 * constructor. The driver id and the push id come only from the chained setters, and both are
 * passed as they are, possibly null, into `UnsetPushIdRequestSchema` when `onPerform` runs.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.UnsetPushIdRequestSchema;
import com.peltario.core.schemas.driver.response.UnsetPushIdResponseSchema;

public class UnsetPushIdMethod extends Method<UnsetPushIdMethod.Container, UnsetPushIdResponseSchema> {


    private Integer mDriverId;
    private String mPushId;


    public UnsetPushIdMethod() {
        super(T7Application.getInstance().getCore(), Container.class);
    }


    @Override
    public void onPerform() {
        // If either setter was skipped, that value is null here. No check is made at this point.
        super.setRequestSchema(new UnsetPushIdRequestSchema(mDriverId, mPushId));
        super.onPerform();
    }


    public UnsetPushIdMethod setDriverId(Integer driverId) {
        mDriverId = driverId;
        return this;
    }


    public UnsetPushIdMethod setPushId(String pushId) {
        mPushId = pushId;
        return this;
    }


    /**
     * The response type is bound to a `Boolean` value.
     */
    public static class Container extends ValueContainer<UnsetPushIdResponseSchema, Boolean> {
    }
}

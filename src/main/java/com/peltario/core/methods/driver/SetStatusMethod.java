/*
 * Describes one request that sets the status of an order for a user. The status is stored as a
 * `Status` value and sent by its numeric id. The request schema is built only inside `onPerform`,
 * so the fluent setters can change any value up to the moment the call is performed.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.models.Status;
import com.peltario.core.schemas.driver.request.SetStatusRequestSchema;
import com.peltario.core.schemas.driver.response.SetStatusResponseSchema;

/**
 * Its `Container` pairs the set-status response schema with a `Boolean` value.
 */
public class SetStatusMethod extends Method<SetStatusMethod.Container, SetStatusResponseSchema> {


    private Integer mUserId;
    private Integer mOrderId;
    private Status mStatus;


    /**
     * Takes all three values at once, using the application-wide core. The setters below can
     * override each value later.
     */
    public SetStatusMethod(Integer userId, Integer orderId, Status status) {
        super(T7Application.getInstance().getCore(), Container.class);
        mUserId = userId;
        mOrderId = orderId;
        mStatus = status;
    }


    /**
     * Each setter returns this instance so calls can be chained before performing.
     */
    public SetStatusMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }


    public SetStatusMethod setStatus(Status status) {
        mStatus = status;
        return this;
    }


    public SetStatusMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }


    @Override
    public void onPerform() {
        // The fields are read at this point rather than at construction. `mStatus` must be
        // non-null here, because `getId()` is called on it directly and a null status throws
        // `NullPointerException` before the base `onPerform` runs.
        super.setRequestSchema(new SetStatusRequestSchema(mUserId, mOrderId, mStatus.getId()));
        super.onPerform();
    }


    /**
     * The response type is bound to a `Boolean` value. There is no extra behaviour here.
     */
    public static class Container extends ValueContainer<SetStatusResponseSchema, Boolean> {
    }


}

/*
 * Sends feedback on an order. The order id, the feedback text and mBalls are set through chained
 * setters, and onPerform packs them into one request schema, then runs the inherited onPerform
 * with BooleanResponseContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.BooleanResponseContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.BooleanResponseSchema;
import com.peltario.core.schemas.client.request.SetFeedbackRequestSchema;

public class SetFeedbackMethod extends Method<BooleanResponseContainer, BooleanResponseSchema> {

    private Integer mOrderId;
    private String mFeedBack;
    /**
     * Boxed Integer, so it stays null when setBalls is never called.
     */
    private Integer mBalls;

    public SetFeedbackMethod() {
        super(T7Application.getInstance().getCore(), BooleanResponseContainer.class);
    }

    @Override
    public void onPerform() {
        // The order of the arguments must match the schema constructor: id, then text, then
        // mBalls.
        setRequestSchema(new SetFeedbackRequestSchema(mOrderId, mFeedBack, mBalls));

        super.onPerform();
    }

    public SetFeedbackMethod setOrderId(Integer orderId) {
        mOrderId = orderId;

        return this;
    }

    public SetFeedbackMethod setFeedBack(String feedBack) {
        mFeedBack = feedBack;

        return this;
    }

    /**
     * Stores the value with no range check here.
     */
    public SetFeedbackMethod setBalls(Integer balls) {
        mBalls = balls;

        return this;
    }
}

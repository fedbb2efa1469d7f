/*
 * Request method that sends a CancelPaymentRequestSchema built from one order id and fills a
 * BooleanResponseContainer from the reply through Method's perform calls.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.BooleanResponseContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.BooleanResponseSchema;
import com.peltario.core.schemas.client.request.CancelPaymentRequestSchema;

public class CancelPaymentMethod extends Method<BooleanResponseContainer, BooleanResponseSchema> {

    private Integer mOrderId;

    public CancelPaymentMethod() {
        super(T7Application.getInstance().getCore(), BooleanResponseContainer.class);
    }

    /**
     * Rebuilt before every send, so a new id set between interval ticks is used on the next tick;
     * an unset id goes out as null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new CancelPaymentRequestSchema(mOrderId));
        super.onPerform();
    }

    public CancelPaymentMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

}

/*
 * Takes a user id, a payment value and a test flag that defaults to false. onPerform calls the
 * base onPerform and then creates a PaymentURLRequestSchema from the three fields, with results
 * typed by PaymentURLContainer.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.PaymentURLContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.PaymentURLRequestSchema;
import com.peltario.core.schemas.driver.response.PaymentURLResponseSchema;

public class GetPaymentURLMethod extends Method<PaymentURLContainer, PaymentURLResponseSchema> {

    private Integer mUserId;
    /**
     * Boxed Integer, so a null passes into the schema unchanged.
     */
    private Integer mPayment;
    /**
     * Set to false in the constructor; only setIsTest switches it.
     */
    private boolean mIsTest;

    public GetPaymentURLMethod(Integer userId, Integer payment) {
        super(T7Application.getInstance().getCore(), PaymentURLContainer.class);
        mUserId = userId;
        mPayment = payment;
        mIsTest = false;
    }

    public GetPaymentURLMethod setIsTest(boolean isTest) {
        mIsTest = isTest;
        return this;
    }

    @Override
    protected void onPerform() {
        super.onPerform();
        setRequestSchema(new PaymentURLRequestSchema(mUserId, mPayment, mIsTest));
    }
}

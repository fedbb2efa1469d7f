/*
 * Builds a payment URL from a response's base URL and its optional parameter string.
 */
package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.PaymentURLResponseSchema;

public class PaymentURLContainer extends Container<PaymentURLResponseSchema>{

    private String mURL;

    @Override
    public void fillFromSchema(PaymentURLResponseSchema paymentURLResponseSchema) {
        // A null response, a null result, or a null or empty URL returns early and leaves mURL as
        // it was.
        if(paymentURLResponseSchema == null || paymentURLResponseSchema.getResult() == null)
            return;
        PaymentURLResponseSchema.PaymentURL paymentURL = paymentURLResponseSchema.getResult();

        if(paymentURL.mURL == null || paymentURL.mURL.isEmpty())
            return;

        mURL= paymentURL.mURL;

        if(paymentURL.mParams == null || paymentURL.mParams.isEmpty())
            return;

        // Parameters follow a "?": base "pay" with params "a=1" gives "pay?a=1", with no encoding
        // applied.
        mURL += "?";
        mURL += paymentURL.mParams;
    }

    public String getURL(){
        return mURL;
    }
}

/*
 * Payment-URL response whose result holds two strings, read from the url and data keys.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на запрос payment_url
 *
 */

public class PaymentURLResponseSchema extends ResponseSchema<PaymentURLResponseSchema.PaymentURL> {
    public static class PaymentURL {
        /**
         * URL для передачи информации банку
         */
        @SerializedName("url")
        public String mURL;

        /**
         * Raw string from the data key, kept unparsed alongside mURL.
         */
        @SerializedName("data")
        public String mParams;
    }
}

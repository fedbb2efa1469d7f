/*
 * Describes a response whose payload is a list of OrderMessage entries, each holding an id, a text
 * and a timestamp.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetOrderMessagesResponseSchema extends ResponseSchema<List<GetOrderMessagesResponseSchema.OrderMessage>> {

    public static class OrderMessage extends Schema {

        @SerializedName("id_message")
        public Integer mMessageId;

        @SerializedName("content")
        public String mContent;

        /**
         * The timestamp stays a raw String, not Date as in GetNewsResponseSchema, so any parsing
         * is up to the caller.
         */
        @SerializedName("datetime")
        public String mDate;

    }

}

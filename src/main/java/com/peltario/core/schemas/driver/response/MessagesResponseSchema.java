/*
 * Response whose result is a list of messages, each mapped by Gson from datetime, content,
 * id_sender and id_message into a Date, a text string and two integer ids.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

import java.util.Date;
import java.util.List;

public class MessagesResponseSchema extends ResponseSchema<List<MessagesResponseSchema.MessageSchema>> {
    public static class MessageSchema {
        @SerializedName("datetime")
        public Date mTimestamp;
        @SerializedName("content")
        public String mMessageContent;
        @SerializedName("id_sender")
        public Integer mSenderId;
        @SerializedName("id_message")
        public Integer mMessageId;
    }
}

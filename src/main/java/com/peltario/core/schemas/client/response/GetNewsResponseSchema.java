/*
 * Describes a response whose payload is a list of News entries: id, title, content and a timestamp
 * decoded to Date.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.Date;
import java.util.List;

public class GetNewsResponseSchema extends ResponseSchema<List<GetNewsResponseSchema.News>> {

    public static class News extends Schema {

        @SerializedName("id_news")
        public Integer mNewsId;

        @SerializedName("title")
        public String mTitle;

        @SerializedName("content")
        public String mContent;

        /**
         * Decoding to Date relies on the Gson instance's date format;
         * GetOrderMessagesResponseSchema keeps its "datetime" as a raw String instead.
         */
        @SerializedName("datetime")
        public Date mDate;

    }

}

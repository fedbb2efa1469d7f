/*
 * Server-time response whose result wraps a single Date that Gson fills from the serverLocalTime
 * key.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

import java.util.Date;

/**
 * Ответ на запрос server_time
 *
 */

public class ServerTimeResponseSchema extends ResponseSchema<ServerTimeResponseSchema.Result> {
    public static class Result {
        /**
         * Текущее серверное время
         */
        @SerializedName("serverLocalTime")
        public Date mTime;
    }
}

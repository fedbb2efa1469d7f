package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.Date;
import java.util.List;

/**
 * Ответ на запрос get_user_setonse
 *
 */

public class NewOrdersResponseSchema
        extends ResponseSchema<List<NewOrdersResponseSchema.OrderIdSchema>> {
    /**
     * The unix fields are in milliseconds, e.g. 1564401446356 in the sample below. The timeout and
     * the minutes and metres to the point are boxed, so they are null when the key is absent.
     * mAssignmentTimeMillis is a primitive long and reads 0 in that case, so a 0 cannot be told
     * apart from a missing value.
     */
    public static class OrderIdSchema extends Schema {
        /**
         * Id заказа
         */
        @SerializedName("id_order")
        public Integer mOrderId;

        /**
         * Время, через которое заказ исчезнет, если не нажать принять в миллисекундах
         */
        @SerializedName("auto_refused_after_ms")
        public Long mTimeoutMillis;

        /**
         * Условное время до прибытия водителя в минутах
         */
        @SerializedName("minutes_to_point")
        public Integer mMinutesToPoint;

        /**
         * Условное расстояние до прибытия водителя в метрах
         */
        @SerializedName("meters_to_point")
        public Integer mMetersToPoint;

        /**
         * Текущее время на сервере в виде UNIX времени
         */
        @SerializedName("currentUnixTime")
        public Long mCurrentServerTime;

        /**
         * Время назначения заказа на водителя в виде UNIX времени
         */
        @SerializedName("setOnDriverAtUnixTime")
        public long mAssignmentTimeMillis;

        /**
         * Время назначения заказа на водителя
         */
        @SerializedName("setOnDriverAt")
        public Date mAssignmentDate;
    }
}
/*
{
  "id_order": 5198,
  "auto_refused_after_ms": 283936,
  "currentUnixTime": 1564401446356,
  "setOnDriverAtUnixTime": 1564401446356,
  "setOnDriverAt": "2019-07-29T12:57:26.141Z",
  "minutes_to_point": 3,
  "meters_to_point": 602
}
 */

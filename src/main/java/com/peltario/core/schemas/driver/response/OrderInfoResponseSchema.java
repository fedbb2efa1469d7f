/*
 * Order-details response whose result is a single OrderInfo, a flat Gson-mapped record of one
 * order: its identity and state, driver, pricing and payment, client contacts, route and progress
 * toward the next point. Nested TaximeterSchema, OrderPenaltySchema and AddressSchema objects
 * carry grouped data. The route is made of the start address, the end address and an ordered list
 * of intermediate points, which current_extra_route indexes from zero.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.OrderPenaltySchema;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.TaximeterSchema;

import java.util.Date;
import java.util.List;

/**
 * Ответ на запрос get_order_info
 *
 */

public class OrderInfoResponseSchema extends ResponseSchema<OrderInfoResponseSchema.OrderInfo> {
    public static class OrderInfo {
        /**
         * Id заказа
         */
        @SerializedName("id_order")
        public Integer mOrderId;

        /**
         * Телефон владельца такси
         */
        @SerializedName("taxi_owner_phone")
        public String mTaxiOwnerPhone;

        /**
         * Время заказа
         */
        @SerializedName("time")
        public Date mDepartureTime;

        /**
         * true - заказ на ближайшее время, false - на конкретное время
         */
        @SerializedName("is_nearest_time")
        public boolean mIsNearestTime;

        /**
         * Numeric state id, delivered alongside its text form in the state key.
         */
        @SerializedName("id_state")
        public Integer mStateId;

        @SerializedName("state")
        public String mState;

        /**
         * A boxed Boolean, so it is null when isAccept is missing, unlike the primitive
         * mIsNearestTime, which falls back to false.
         */
        @SerializedName("isAccept")
        public Boolean mIsAccepted;

        @SerializedName("id_driver")
        public Integer mDriverId;

        @SerializedName("pricing_type")
        public String mPricingType;

        /**
         * Тариф
         */
        @SerializedName("tariff_name")
        public String mRate;

        /**
         * Nested taximeter data, left null when the key is absent.
         */
        @SerializedName("taximeter_info")
        public TaximeterSchema mTaximeterInfo;

        /**
         * Kept as the raw string the server sends for pre_bill, not as a number.
         */
        @SerializedName("pre_bill")
        public String mExpectedPrice;

        @SerializedName("driver_commission")
        public Integer mDriverCommission;

        @SerializedName("used_bonus_points")
        public Integer mUsedBonusPoints;

        /**
         * Integer distance read from taximeter_distance, separate from the nested taximeter_info
         * object.
         */
        @SerializedName("taximeter_distance")
        public Integer mTaximeterDistance;

        /**
         * Gson parses this decimal value into a Float; it stays null until the server sends
         * finish_price.
         */
        @SerializedName("finish_price")
        public Float mFinalPrice;

        /**
         * Nested penalty details read from return_order_penalty.
         */
        @SerializedName("return_order_penalty")
        public OrderPenaltySchema mOrderPenalty;

        @SerializedName("payment_type")
        public String mPaymentType;

        /**
         * Данные клиента
         */
        @SerializedName("client_name")
        public String mClientName;

        /**
         * Телефон клиента
         */
        @SerializedName("client_phone")
        public String mClientPhoneNumber;

        /* Не факт, что тут вообще что-нибудь будет */
        @SerializedName("town")
        public String mCity;

        /**
         * Адрес отправления
         */
        @SerializedName("Address_start")
        public AddressSchema mDepartureAddress;

        /**
         * Подъезд для поездки на такси
         */
        @SerializedName("porch_start")
        public String mDeparturePorchNumber;

        /**
         * Адрес назначения
         */
        @SerializedName("Address_end")
        public AddressSchema mArrivalAddress;

        @SerializedName("comment")
        public String mComment;

        /**
         * Промежуточные точки
         */
        @SerializedName("extra_routes")
        public List<AddressSchema> mCheckpoints;

        /**
         * Each option arrives as an inner list of strings, so the JSON value must be an array of
         * arrays.
         */
        @SerializedName("options")
        public List<List<String>> mOptions;

        /**
         * Текущая точка из extra_routes, до которой едет водитель. Нумерация с нуля
         */
        @SerializedName("current_extra_route")
        public Integer mCurrentCheckpointIndex;

        /**
         * Расстояние до следующей точки в метрах
         */
        @SerializedName("meters_to_next_point")
        public Integer mMetersToNextPoint;

        /**
         * Время до следующей точки в минутах
         */
        @SerializedName("minutes_to_next_point")
        public Integer mMinutesToNextPoint;
    }
}

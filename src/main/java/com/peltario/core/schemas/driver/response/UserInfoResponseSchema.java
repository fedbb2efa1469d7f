package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

import java.util.List;

/**
 * Ответ на запрос get_user_info
 *
 */

public class UserInfoResponseSchema extends ResponseSchema<UserInfoResponseSchema.UserInfo> {
    /**
     * mBalance may be negative (the sample has -11851) and is null when absent. mStatus holds a
     * code such as offline or free, not the display label. The sample sends taxiName as a number,
     * and Gson reads it into the String field as text. Keys with no field here, such as pushIds or
     * device_id, are ignored when parsing.
     */
    public static class UserInfo {
        @SerializedName("name")
        public String mName;
        @SerializedName("surname")
        public String mSurname;
        @SerializedName("patronymic")
        public String mPatronymic;
        /**
         * Телефон (формат 7**********)
         */
        @SerializedName("phoneNumber")
        public String mPhoneNumber;
        /**
         * Модель автомобиля
         */
        @SerializedName("car_model")
        public String mCarModel;
        /**
         * Госномер автомобиля
         */
        @SerializedName("car_number")
        public String mCarLicenseNumber;
        /**
         * Цвет автомобиля
         */
        @SerializedName("car_color")
        public String mCarColor;
        /**
         * Номер прав
         */
        @SerializedName("licence_number")
        public String mLicenseNumber;
        /**
         * Баланс
         */
        @SerializedName("balance")
        public Integer mBalance;
        /**
         * Статус: offline, busy...
         *
         * offline            "Вне линии"
         * free               "На линии"
         * executing          "выполняет заказ"
         * transferred        "Телефон передан"
         * blocked            "Блокировка"
         * on_station         "По приезду"
         * wait_meet          "Ожидание подачи"
         * in_way_to_call     "В пути к клиенту"
         */
        @SerializedName("status")
        public String mStatus;
        /**
         * Опции
         */
        @SerializedName("options")
        public List<Integer> mOptions;
        /**
         * Название таксопарка
         */
        @SerializedName("taxiName")
        public String mTaxiStationName;
    }
}
/*
{
  "request_id": 33215,
  "result":
    {
      "balance": -11851,
      "car_number": "запретЇе",
      "car_model": "запретЇе",
      "car_color": "запретЇе",
      "licence_number": "запретЇ",
      "device_id": null,
      "phoneNumber": "70000000000",
      "status": "offline",
      "id_patron": null,
      "surname": "1",
      "name": "фыва",
      "patronymic": "1",
      "car_is_cconfortable": false,
      "car_is_5star": false,
      "driver_comission": null,
      "enviroment_score": 0,
      "order_score": 0,
      "id_driver": null,
      "pushIds": [],
      "taxiName": 1,
      "options": []
    }
}
 */

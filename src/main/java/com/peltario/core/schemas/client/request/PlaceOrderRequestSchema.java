/*
 * Builds the place_order call from seventeen positional parameters. The nested DeviceInfoSchema
 * carries platform, push and device identifiers as one object inside those parameters, and the
 * reply is parsed as a PlaceOrderResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.Schema;
import com.peltario.core.schemas.client.response.PlaceOrderResponseSchema;

import java.util.Date;

public class PlaceOrderRequestSchema extends RequestSchema<PlaceOrderResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.place_order";

    public PlaceOrderRequestSchema(Integer townId,
                                   Integer clientId,
                                   Integer tariffId,
                                   AddressSchema from,
                                   AddressSchema to,
                                   Date date,
                                   Integer[] options,
                                   String comment,
                                   Integer typePayId,
                                   DeviceInfoSchema deviceInfoSchema,
                                   Integer finalPrice,
                                   Integer taxiId,
                                   Integer taxiSourceId,
                                   Boolean isCashless,
                                   Integer taxiCommission,
                                   String porchStart,
                                   AddressSchema[] stops
    ) {
        // The array order must match the remote method's parameter order exactly. The trailing
        // comma after stops is legal Java and adds no element. Null arguments stay in their slots,
        // so later values never shift position.
        super(METHOD_NAME, new Object[]{
                townId,
                clientId,
                tariffId,
                from,
                to,
                date,
                options,
                comment,
                typePayId,
                deviceInfoSchema,
                finalPrice,
                taxiId,
                taxiSourceId,
                isCashless,
                taxiCommission,
                porchStart,
                stops,
        }, null, PlaceOrderResponseSchema.class);
    }



    /**
     * Holds one device's identity as a single object. When Gson serializes it, it is written with
     * the keys Platform, PushId and DeviceId.
     */
    public static class DeviceInfoSchema extends Schema {
        /**
         * Public, unlike the other two fields, so code can read it directly as well as through
         * getPlatform.
         */
        @SerializedName("Platform")
        public String mPlatform;
        @SerializedName("PushId")
        String mPushId;
        @SerializedName("DeviceId")
        String mDeviceId;

        public String getPlatform() {
            return mPlatform;
        }

        public String getPushId() {
            return mPushId;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public DeviceInfoSchema(
                String platform,
                String pushId,
                String deviceId) {

            mPlatform = platform;
            mPushId = pushId;
            mDeviceId = deviceId;
        }
    }
}

/*
 * Describes a response whose payload is a list of order states, each pairing a state group id and
 * a state id with a display name.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetStatusListResponseSchema extends ResponseSchema<List<GetStatusListResponseSchema.StatusSchema>> {

    public static class StatusSchema extends Schema {

        /**
         * These ids match the "state_group" and "id_state" values in the order schemas, which lets
         * a code be looked up as a name.
         */
        @SerializedName("id_state_group")
        public Integer mStateGroupId;

        @SerializedName("id_state")
        public Integer mStateId;

        @SerializedName("name_state")
        public String mStateName;

    }

}

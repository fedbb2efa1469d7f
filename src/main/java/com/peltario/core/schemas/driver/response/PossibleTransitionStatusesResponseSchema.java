/*
 * Response whose result is a list of Status entries, each mapping id_state_group, name_state and
 * id_state through Gson. The group id and the state id are separate fields, and only id_state is
 * the one described for transition_state.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class PossibleTransitionStatusesResponseSchema
        extends ResponseSchema<List<PossibleTransitionStatusesResponseSchema.Status>> {
    public static class Status extends Schema {
        /**
         * Id: 18 - отказ, 20 - отказ клиента
         */
        @SerializedName("id_state_group")
        public Integer mStatusGroup;
        /**
         * Текстовое описание
         */
        @SerializedName("name_state")
        public String mStatusTitle;
        /**
         * Id для transition_state: 31 - отказ, 33 - отказ клиента
         */
        @SerializedName("id_state")
        public Integer mStatus;
    }
}

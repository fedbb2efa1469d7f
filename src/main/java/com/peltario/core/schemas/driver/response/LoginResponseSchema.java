/*
 * Login response whose result, LoginData, holds the user id, the role id and the authenticator
 * string, which Gson maps from JSON and the class exposes through getters.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на запрос login
 *
 */

public class LoginResponseSchema extends ResponseSchema<LoginResponseSchema.LoginData> {
    public static class LoginData {
        /**
         * Id пользователя
         */
        @SerializedName("id_user")
        public Integer mUserId;
        /**
         * 0 - водитель, 4 - диспетчер
         */
        @SerializedName("id_role")
        public Integer mRoleId = 0;
        @SerializedName("authenticator")
        public String mAuthenticator;

        public Integer getUserId() {
            return mUserId;
        }

        /**
         * Returns 0 when id_role is absent, because Gson keeps a field's initial value for missing
         * keys; a JSON null still overwrites it with null.
         */
        public Integer getRoleId() {
            return mRoleId;
        }

        public String getAuthenticator() {
            return mAuthenticator;
        }
    }
}

/*
 * Carries a login and password for an auth check. The two values sit both in the params array and
 * in transient fields, and syncParams copies the fields back into params.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.LoginResponseSchema;

public class LoginRequestSchema extends RequestSchema<LoginResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.auth.webCheck";
    /**
     * Transient, so serializers that honour the modifier skip it; these values reach params only
     * through syncParams.
     */
    private transient String mLogin;
    private transient String mPassword;

    public LoginRequestSchema(String login, String password) {
        super(METHOD_NAME, new String[]{login, password}, null, LoginResponseSchema.class);
        mLogin = login;
        mPassword = password;
    }

    /**
     * Changes only the field, so params keep the old login until syncParams runs.
     */
    public void setLogin(String login) {
        mLogin = login;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    protected void syncParams() {
        setParams(new Object[]{mLogin, mPassword});
    }
}

/*
 * Carries a login and a password into a LoginRequestSchema built inside onPerform, then runs the
 * base onPerform with LoginDataContainer as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.LoginDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.LoginRequestSchema;
import com.peltario.core.schemas.driver.response.LoginResponseSchema;

public class LoginMethod extends Method<LoginDataContainer, LoginResponseSchema> {

    private String mLogin;
    /**
     * Held as a plain String for the object's lifetime and passed into the schema as given;
     * nothing here clears it after performing.
     */
    private String mPassword;

    public LoginMethod(String login, String password) {
        super(T7Application.getInstance().getCore(), LoginDataContainer.class);
        mLogin = login;
        mPassword = password;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new LoginRequestSchema(mLogin, mPassword));
        super.onPerform();
    }

    public LoginMethod setLogin(String login) {
        mLogin = login;
        return this;
    }

    public LoginMethod setPassword(String password) {
        mPassword = password;
        return this;
    }
}

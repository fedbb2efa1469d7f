/*
 * Copies the user id, role id and auth token from a login response's result, and answers whether
 * that role id marks a driver.
 */
package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.LoginResponseSchema;

public class LoginDataContainer extends Container<LoginResponseSchema> {
    private static final Integer DRIVER_ROLE_ID = 2;

    private Integer mUserId;
    /**
     * Starts at 0 so isDriver returns false instead of throwing before any fill; a fill copies the
     * response's role id over it.
     */
    private Integer mRoleId = 0;
    private String mAuthToken;

    @Override
    public void fillFromSchema(LoginResponseSchema loginResponseSchema) {
        LoginResponseSchema.LoginData data = loginResponseSchema.getResult();
        mUserId = data.mUserId;
        mRoleId = data.mRoleId;
        mAuthToken = data.mAuthenticator;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public Integer getRoleId() {
        return mRoleId;
    }

    public boolean isDriver() {
        // Compares with equals, so a role id of 2 matches even when the two Integer objects
        // differ.
        return mRoleId.equals(DRIVER_ROLE_ID);
    }

    public String getAuthToken() {
        return mAuthToken;
    }
}

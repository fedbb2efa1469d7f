/*
 * Unpacks an AuthToken result into a correctness flag and a token string, which the two getters
 * return as stored.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetAuthTokenResponseSchema;

public class GetAuthTokenDataContainer extends Container<GetAuthTokenResponseSchema> {

    private Boolean isCorrect;
    private String mAuthToken;

    @Override
    public void fillFromSchema(GetAuthTokenResponseSchema schema) {
        // The schema and its result must both be non-null, or the fill throws before either field
        // changes, so one fill never mixes values from two responses.
        GetAuthTokenResponseSchema.AuthToken authToken = schema.getResult();
        this.isCorrect = authToken.isCorrect;
        this.mAuthToken = authToken.mAuthToken;
    }

    public Boolean isCorrect() {
        return isCorrect;
    }

    public String getAuthToken() {
        return mAuthToken;
    }
}

/*
 * Request method that sends a URL string in a GetAuthCodeRequestSchema and fills a
 * GetAuthCodeDataContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetAuthCodeDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetAuthCodeRequestSchema;
import com.peltario.core.schemas.client.response.GetAuthCodeResponseSchema;

public class GetAuthCodeMethod extends Method<GetAuthCodeDataContainer, GetAuthCodeResponseSchema> {

    private String mUrl;

    public GetAuthCodeMethod() {
        super(T7Application.getInstance().getCore(), GetAuthCodeDataContainer.class);
    }

    /**
     * The schema is created anew from the current URL on each send; a URL never set goes out as
     * null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetAuthCodeRequestSchema(mUrl));
        super.onPerform();
    }

    public GetAuthCodeMethod setUrl(String url) {
        mUrl = url;
        return this;
    }

}

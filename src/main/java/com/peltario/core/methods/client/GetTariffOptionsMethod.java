/*
 * Requests the options for one base tariff. The base tariff id is set through a chained setter,
 * and onPerform reads it into a new request schema, then runs the inherited onPerform with
 * TariffOptionsListContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.TariffOptionsListContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetTariffOptionsRequestSchema;
import com.peltario.core.schemas.client.response.GetTariffOptionsResponseSchema;

public class GetTariffOptionsMethod extends Method<TariffOptionsListContainer, GetTariffOptionsResponseSchema> {

    /**
     * Null unless setBaseTariffId has been called; the schema receives it as is.
     */
    private Integer mBaseTariffId;

    public GetTariffOptionsMethod() {
        super(T7Application.getInstance().getCore(), TariffOptionsListContainer.class);
    }

    @Override
    public void onPerform() {
        setRequestSchema(new GetTariffOptionsRequestSchema(mBaseTariffId));

        super.onPerform();
    }

    /**
     * Returns this so the call can be chained straight into running the method.
     */
    public GetTariffOptionsMethod setBaseTariffId(Integer baseTariffId) {
        mBaseTariffId = baseTariffId;

        return this;
    }
}

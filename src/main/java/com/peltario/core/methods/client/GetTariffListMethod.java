/*
 * Requests the tariff list for one town. A caller sets the town through the chained setter and
 * then runs the method; onPerform copies the stored town id into a new request schema and then
 * continues with the inherited onPerform.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.TariffListContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetTariffListRequestSchema;
import com.peltario.core.schemas.client.response.GetTariffListResponseSchema;

public class GetTariffListMethod extends Method<TariffListContainer, GetTariffListResponseSchema> {

    /**
     * Stays null until setTownId is called, and a null value goes into the schema unchanged.
     */
    private Integer mTownId;

    public GetTariffListMethod() {
        super(T7Application.getInstance().getCore(), TariffListContainer.class);
    }

    @Override
    public void onPerform() {
        // The id is read at perform time, so setTownId must come before this call to take effect.
        setRequestSchema(new GetTariffListRequestSchema(mTownId));

        super.onPerform();
    }

    public GetTariffListMethod setTownId(Integer townId) {
        mTownId = townId;

        return this;
    }
}

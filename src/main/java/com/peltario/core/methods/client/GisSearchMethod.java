/*
 * Runs a search from a text query plus an optional parameters object. Both values are stored by
 * chained setters, and onPerform packs them into one request schema before the inherited onPerform
 * runs with GisSearchDataContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GisSearchDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.SearchParametersSchema;
import com.peltario.core.schemas.client.request.GisSearchRequestSchema;
import com.peltario.core.schemas.client.response.GisSearchResponseSchema;

public class GisSearchMethod extends Method<GisSearchDataContainer, GisSearchResponseSchema> {

    private String mSearch;
    /**
     * Filled only by setReverse; stays null when only setSearch is used.
     */
    private SearchParametersSchema mSearchParameters;

    public GisSearchMethod() {
        super(T7Application.getInstance().getCore(), GisSearchDataContainer.class);
    }

    @Override
    public void onPerform() {
        // Both fields are read here, so every setter call must come before this method.
        setRequestSchema(new GisSearchRequestSchema(mSearch, mSearchParameters));

        super.onPerform();
    }

    public GisSearchMethod setSearch(String search) {
        mSearch = search;

        return this;
    }

    /**
     * Stores the parameters object itself, not a copy, so later changes to it before perform show
     * up in the request.
     */
    public GisSearchMethod setReverse(SearchParametersSchema parameters) {
        mSearchParameters = parameters;

        return this;
    }
}

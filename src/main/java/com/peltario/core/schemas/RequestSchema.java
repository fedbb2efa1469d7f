/*
 * Models a JSON-RPC 2.0 request envelope for Gson. It holds the method name, an id, and the params
 * list that is serialized. It also holds transient data the sender needs but that must not appear
 * in the JSON: an authenticator, a client id, and the class the response should be parsed into.
 * Callers set the params, then call `prepare()` before serialization so that subclasses can
 * rebuild `mParams` in `syncParams()`.
 */
package com.peltario.core.schemas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Represents the model that contains request schema.
 */
public class RequestSchema <T extends ResponseSchema> extends Schema {


    // ================================================================================================================================================
    // DECLARATIONS
    // ================================================================================================================================================


    // Fields:
    @SerializedName("jsonrpc")
    private String mRPCVersion = JSON_RPC_VERSION;

    @SerializedName("method")
    private String mMethodName;

    @SerializedName("id")
    private String mId;

    @SerializedName("params")
    // Whether "#mParams" field is a "List" instance or other,
    // it will be serialized.
    private List<?> mParams;

    /**
     * `transient` keeps this out of Gson output, as with the two fields below. It is not sent in
     * the JSON body.
     */
    private transient String mAuthenticator;

    private transient Class<T> mResponseSchemaClass;

    private transient String mClientId;


    // Constants.
    static final String JSON_RPC_VERSION = "2.0";
    // End.
    // End.


    // ================================================================================================================================================
    // INSTANTIATING
    // ================================================================================================================================================


    // ctor()
    public RequestSchema(String methodName, List<?> params, String id, Class<T> responseSchemaClass) {

        // Addresses arguments if required.
        id = (id == null ? UUID.randomUUID().toString() : id);
        // End.

        // Checks whether all parameters were addressed or not.
        if (methodName == null || responseSchemaClass == null) {
            throw new IllegalArgumentException("RequestSchema: argument must not be null");
        }
        // End.

        // Performs initializing.
        mMethodName = methodName;
        if (params != null) {
            // Copies into a new list, so later changes to the caller's list do not reach the
            // request.
            this.mParams = new ArrayList<>(params);
        }
        mId = id;
        mResponseSchemaClass = responseSchemaClass;
        // End.

    }


    // ctor()
    public RequestSchema(String methodName, Object[] params, String id, Class<T> responseSchemaClass) {
        // A null array stays null. Otherwise `Arrays.asList` wraps it and the main constructor
        // then copies it.
        this(methodName, params == null ? null : Arrays.asList(params), id, responseSchemaClass);
    }


    // ctor()
    public RequestSchema(String methodName, String id, Class<T> responseSchemaClass) {
        // Builds a request with no params. The cast picks the `List` constructor and avoids an
        // ambiguous null.
        this(methodName, (List<?>) null, id, responseSchemaClass);
    }


    // ================================================================================================================================================
    // BASE-IMPLEMENTATION
    // ================================================================================================================================================


    // prepare()
    public void prepare() {

        // Prepares the model for serialization by updating custom "#mParams" property.
        this.syncParams();
        // End.

    }
    // End.


    // ================================================================================================================================================
    // SYNTHESIZED-GETTERS-AND-SETTERS
    // ================================================================================================================================================


    public String getMethodName() {
        return mMethodName;
    }


    public String getId() {
        return mId;
    }


    public List<?> getParams() {
        return mParams;
    }


    /**
     * Copies the list. A null argument throws `NullPointerException` from the `ArrayList`
     * constructor.
     */
    public void setParams(List<?> params) {
        mParams = new ArrayList<>(params);
    }


    /**
     * Unlike the list overload, this one does not copy. `Arrays.asList` is a fixed-size view
     * backed by the array, so later writes to the array show up in the params.
     */
    public void setParams(Object[] params) {
        mParams = Arrays.asList(params);
    }


    public Class<T> getResponseSchemaClass() {
        return mResponseSchemaClass;
    }


    public void setClientId(String id) {
        mClientId = id;
    }


    public String getClientId() {
        return mClientId;
    }


    public String getAuthenticator() {
        return mAuthenticator;
    }


    public void setAuthenticator(String authenticator) {
        mAuthenticator = authenticator;
    }


    // ================================================================================================================================================
    // INTERNAL-METHODS
    // ================================================================================================================================================


    // syncParams()
    // Performs additional actions if necessary.
    protected void syncParams() {
    }
    // End.


    // ================================================================================================================================================
    // END
    // ================================================================================================================================================


    // End.


}

/*
 * Models a JSON-RPC response read by Gson, with the result typed by the generic parameter and an
 * optional error object holding a code and a message. Only the result and the error are exposed
 * through getters. Callers are expected to check `getError()` and `getResult()` to tell success
 * from failure, since either can be null when its key is missing from the JSON.
 */
package com.peltario.core.schemas;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a model that contains response schema.
 */
public class ResponseSchema <T> extends Schema {


    // ================================================================================================================================================
    // DECLARATIONS
    // ================================================================================================================================================


    // Fields:
    @SerializedName("jsonrpc")
    private String mRPCVersion = RequestSchema.JSON_RPC_VERSION;

    @SerializedName("method")
    private String mMethodName;

    @SerializedName("id")
    private String mId;

    /**
     * When the class is used through a subclass that fixes `T`, Gson can resolve the concrete
     * result type from that subclass. It is null when the response has no `result` key.
     */
    @SerializedName("result")
    private T mResult;

    @SerializedName("error")
    private Error mError;
    // End.


    // Classes:
    public static class Error {


        // Fields:
        @SerializedName("code")
        private String mErrorCode;

        @SerializedName("message")
        private String mErrorMessage;
        // End.


        // Methods:
        public String getMessage() {
            return mErrorMessage;
        }


        /**
         * Returns exactly the same text as `getMessage()`. No localization is applied.
         */
        public String getLocalizedMessage() {
            return this.getMessage();
        }


        public String getCode() {
            return mErrorCode;
        }
        // End.


    }
    // End.

    // End.


    // ================================================================================================================================================
    // BASE-IMPLEMENTATION
    // ================================================================================================================================================


    // End.


    // ================================================================================================================================================
    // SYNTHESIZED-GETTERS-AND-SETTERS
    // ================================================================================================================================================


    public T getResult() {
        return mResult;
    }


    public Error getError() {
        return mError;
    }


    // ================================================================================================================================================
    // END
    // ================================================================================================================================================


    // End.


}

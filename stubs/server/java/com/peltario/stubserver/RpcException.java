// Stand-in for the taxi service's JSON-RPC API server (not the real one): an error reply.
package com.peltario.stubserver;

/** A JSON-RPC error, answered as {"error":{"code":..,"message":..}}. */
class RpcException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    static final int INVALID_REQUEST = -32600;
    static final int METHOD_NOT_FOUND = -32601;
    static final int INVALID_PARAMS = -32602;
    static final int AUTH_FAILED = -32000;
    static final int REFUSED = -32001;

    final int code;

    RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    static RpcException params(String message) {
        return new RpcException(INVALID_PARAMS, "Invalid params: " + message);
    }
}

/*
 * Exception that tags a failure as network, server or common; Method maps transport exceptions,
 * server-reported errors and other failures onto these three types.
 */
package com.peltario.core.exceptions;

public class CoreException extends Exception {

    public enum Type {NETWORK_ERROR, SERVER_ERROR, COMMON_ERROR}

    private String mMessage;
    private Type mType;
    private Throwable mCause;

    public CoreException(String message, Type type, Throwable cause) {
        super(message, cause);
        // A null type becomes COMMON_ERROR.
        mType = type == null ? Type.COMMON_ERROR : type;
        // A null message falls back to the cause's message, or to an empty string when there is no
        // cause.
        if (message == null) {
            if (cause == null) {
                message = "";
            } else {
                message = cause.getMessage();
            }
        }
        mMessage = message;
        mCause = cause;
    }

    public CoreException(String message, Type type) {
        this(message, type, null);
    }

    @Override
    public String getLocalizedMessage() {
        return getMessage();
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public Type getType() {
        return mType;
    }
}

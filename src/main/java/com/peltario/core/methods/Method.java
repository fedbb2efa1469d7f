package com.peltario.core.methods;

import android.os.Handler;

import com.peltario.core.Core;
import com.peltario.core.containers.Container;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.ResponseSchema;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Future;

/**
 * Abstract class for all methods, which can be performed
 *
 * @param <T> Container class, which result of performing
 * @param <C> Response schema class, which container is filled from
 */
public abstract class Method<T extends Container<C>, C extends ResponseSchema> {

    /**
     * Core instance for performing method
     */
    private Core mCore;

    /**
     * Request schema
     */
    private RequestSchema<C> mRequestSchema;

    /**
     * Result listener (needed or not)
     */
    private ResultListener<T> mResultListener;

    /**
     * Result container class
     */
    private Class<T> mContainerClass;

    /**
     * Instance to handle interval method perform
     */
    private Handler mHandler;

    /**
     * Future for asynchronous requests
     */
    private Future<C> mFuture;

    /**
     * Constructor for Method class
     */
    public Method(Core core, Class<T> container) {
        mCore = core;
        mContainerClass = container;
    }

    /**
     * Set result listener to handle method perform request
     */
    public Method<T, C> setResultListener(ResultListener<T> listener) {
        mResultListener = listener;
        return this;
    }

    /**
     * Get result listener, which handle perform method request
     */
    public ResultListener<T> getResultListener() {
        return mResultListener;
    }

    /**
     * Set request schema for generated method
     */
    protected Method<T, C> setRequestSchema(RequestSchema<C> requestSchema) {
        mRequestSchema = requestSchema;
        return this;
    }

    /**
     * Get request schema of method
     */
    public RequestSchema<?> getRequestSchema() {
        return mRequestSchema;
    }

    /**
     * Perform method
     * Will call {@link #onPerform()} method before perform, which can initialize request schema
     * Result will be returned to {@link ResultListener#onResult(Container, CoreException)} (if exists)
     */
    public void perform() {

        // Runs before anything is read, so subclasses can build the request schema from their
        // current fields on every call.
        onPerform();

        // Listener and container class are captured now, so calling setResultListener after
        // perform does not affect a request already sent.
        ResultListener<T> listener = mResultListener;
        Class<T> containerClass = mContainerClass;

        mFuture = mCore.performAsync(mRequestSchema, new Core.ResponseListener<C>() {

            @Override
            public void onResponse(C response, Core.Exception ex) {

                // Cleared only once done, so a later cancel does not try to cancel a request that
                // has already answered, yet still reaches a newer request sent meanwhile.
                if (mFuture != null && mFuture.isDone()) {
                    mFuture = null;
                }

                // Without a listener the response is dropped. Checks run in order: transport
                // failure, missing response, server error, then success.
                if (listener != null) {
                    if (ex != null) {
                        listener.onResult(null, new CoreException(null, CoreException.Type.NETWORK_ERROR, ex));
                    } else if (response == null) {
                        // ex is null on this branch, so the exception carries an empty message and
                        // no cause.
                        listener.onResult(null, new CoreException(null, CoreException.Type.COMMON_ERROR, ex));
                    } else if (response.getError() != null) {
                        ResponseSchema.Error error = response.getError();
                        // Server errors keep only the server's message; no cause is attached.
                        listener.onResult(null, new CoreException(error.getMessage(), CoreException.Type.SERVER_ERROR));
                    } else {

                        try {
                            // The container class must have a public no-argument constructor;
                            // otherwise the failure reaches the listener as COMMON_ERROR.
                            Constructor<T> constructor = containerClass.getConstructor();
                            T container = constructor.newInstance();
                            container.fillFromSchema(response);
                            listener.onResult(container, null);
                        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
                            listener.onResult(null, new CoreException(null, CoreException.Type.COMMON_ERROR, e));
                        }

                    }

                }

            }
        });

    }

    /**
     * Perform method synchronously
     * Will call {@link #onPerform()} method before perform, which can initialize request schema
     *
     * @return filled container, or null on a transport or server error, or if it could not be created
     */
    public T performInThisThread() {

        onPerform();

        // Passing null as the listener makes this call return the response on the calling thread.
        C response = mCore.perform(mRequestSchema, null);
        if (response == null || response.getError() != null) {
            return null;
        }

        try {
            // Any reflection failure is swallowed and ends in the null return below.
            Constructor<T> constructor = mContainerClass.getConstructor();
            T container = constructor.newInstance();
            container.fillFromSchema(response);
            return container;
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
        }

        return null;

    }

    /**
     * Run method with specified interval.
     * Can be useful to handle asynchronous method returns result not only in listener in one moment, but in many moments
     * In case if {@link ResultListener} is null, result will not be notified, but the request is still will be performed
     */
    public void performWithInterval(final long interval) {

        // The Handler is created on the first call and uses the Looper of the calling thread,
        // which must have one.
        if (mHandler == null) {
            mHandler = new Handler();
        } else { // in any case we need to restart interval, so, remove callbacks & messages if any
            // Dropping pending runs keeps a second call from starting a parallel loop.
            mHandler.removeCallbacksAndMessages(null);
        }

        // The first request is posted rather than run inline. Each run schedules the next one
        // interval ms later, so interval 5000 sends requests at about 0, 5 and 10 seconds without
        // waiting for replies.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                perform();
                mHandler.postDelayed(this, interval);
            }
        });

    }

    /**
     * Cancel perform method or method perform with interval
     */
    public void cancel() {

        // Stops the interval loop and the latest asynchronous request; earlier requests from the
        // loop are no longer referenced.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mFuture != null) {
            // true lets the running request's thread be interrupted.
            mFuture.cancel(true);
            mFuture = null;
        }

    }

    /**
     * Override this method to initialize method's properties, like create request schema or anything another
     */
    protected void onPerform() {
    }

    /**
     * Interface for handle result of method performing
     */
    public interface ResultListener<T extends Container> {
        void onResult(T result, CoreException ex);
    }

}

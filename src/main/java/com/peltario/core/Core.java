/*
 * Runs API requests either on the caller's thread or on a fixed pool of three worker threads,
 * after stamping each request with the login and session held in Settings. Both paths report to a
 * per-call listener as a (response, error) pair. Asynchronous results are posted back to the
 * Handler of the thread that started the call, where a weakly held generic listener gets the first
 * chance to consume them. Performer failures are rewrapped as this class's own exception type, and
 * their error type is kept.
 */
package com.peltario.core;

import android.os.Handler;

import com.peltario.core.exceptions.CoreException;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.ResponseSchema;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Core {

	private ApiCallPerformer mApiCallPerformer;
	private ExecutorService mExecutor;
    private final Settings mSettings;
    /**
     * Weak, so registering does not keep the listener alive. Once it has been collected it is
     * skipped, and per-call listeners get every result.
     */
    private WeakReference<GenericResponseListener> mGenericListener;

    /**
     * One Handler per calling thread id, created the first time that thread starts an async call
     * and reused after that.
     */
    private final Map<Long, Handler> mHandlerByThreadId = new ConcurrentHashMap<>();

	private final static int EXECUTOR_THREAD_COUNT = 3;

	public Core(String apiUri, Settings settings){
		if(settings == null || apiUri == null){
			throw new IllegalArgumentException("Argument must not be nil");
		}
		mApiCallPerformer = new ApiCallPerformer(apiUri);
		mExecutor = Executors.newFixedThreadPool(EXECUTOR_THREAD_COUNT);
        mSettings = settings;
	}

	public Settings getSettings(){
        return mSettings;
    }

    private <T extends ResponseSchema> T performCall(RequestSchema<T> requestSchema) throws ApiCallPerformer.Exception{
		return mApiCallPerformer.performCall(requestSchema);
	}

	/**
	 * Runs on the calling thread and blocks until the reply is parsed. A performer failure reaches
	 * the listener as a Core exception with no message and the performer's type. Any other
	 * Throwable, which can only be an Error since the performer wraps every Exception, reaches it
	 * as (null, null). The return value matches what the listener got, null on failure, and the
	 * generic listener is not consulted here.
	 */
	public <T extends ResponseSchema> T perform(RequestSchema<T> requestSchema, ResponseListener<T> listener) {
        requestSchema.setClientId(mSettings.getUserLogin());
        requestSchema.setAuthenticator(mSettings.getUserSession());
		T result;
		try{
			result = performCall(requestSchema);
		} catch(ApiCallPerformer.Exception e){
			Exception error = new Exception(null, e.getType(), e);
            if(listener != null){
                listener.onResponse(null, error);
            }
            return null;
		} catch(Throwable e){
            if(listener != null){
                listener.onResponse(null, null);
            }
            return null;
        }
        if(listener != null){
            listener.onResponse(result, null);
        }
		return result;
	}
	/**
	 * The Handler is created here on the caller's thread, before the task is submitted, so
	 * callbacks return to that thread and not to the worker; new Handler() fails on a thread
	 * without a Looper. Login and session are read at submit time, so later changes in Settings do
	 * not reach a queued call. Without a listener nothing is posted, so the generic listener is
	 * skipped too.
	 */
	public <T extends ResponseSchema> Future<T> performAsync(
			final RequestSchema<T> requestSchema, final ResponseListener<T> listener){
        final Handler handler = getCurrentHandler();

        requestSchema.setClientId(mSettings.getUserLogin());
        requestSchema.setAuthenticator(mSettings.getUserSession());

		return mExecutor.submit(new Callable<T>(){
			@Override
			public T call() throws java.lang.Exception {
				final T result;
				try{
					result = performCall(requestSchema);
				} catch(ApiCallPerformer.Exception e){
					final Exception error = new Exception(null, e.getType(), e);
                    if(listener != null && handler != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The generic listener runs first; if it returns true, the
                                // per-call listener is not called for this result.
                                boolean isHandled = false;
                                GenericResponseListener genericListener;
                                if(mGenericListener != null && (genericListener = mGenericListener.get()) != null)
                                    isHandled = genericListener.onResponse(null, error);
                                if(!isHandled)
                                    listener.onResponse(null, error);
                            }
                        });
                    // On a performer failure Future.get returns null, and the error reaches only
                    // the listeners.
                    return null;
				} catch(Throwable e){
                    if(listener != null && handler != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isHandled = false;
                                GenericResponseListener genericListener;
                                if(mGenericListener != null && (genericListener = mGenericListener.get()) != null)
                                    isHandled = genericListener.onResponse(null, null);
                                if(!isHandled)
                                    listener.onResponse(null, null);
                            }
                        });
                    throw e;
                }
                if(listener != null && handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isHandled = false;
                            GenericResponseListener genericListener;
                            if(mGenericListener != null && (genericListener = mGenericListener.get()) != null)
                                isHandled = genericListener.onResponse(result, null);
                            if(!isHandled)
                                listener.onResponse(result, null);
                        }
                    });
				return result;
			}});
	}
    /**
     * Keyed by thread id, so each calling thread gets its own Handler tied to its Looper, and
     * later calls from the same thread reuse it.
     */
    private Handler getCurrentHandler(){
        Handler handler = mHandlerByThreadId.get(Thread.currentThread().getId());
        if(handler == null){
            synchronized (mHandlerByThreadId){
                handler = mHandlerByThreadId.get(Thread.currentThread().getId());
                if(handler == null){
                    handler = new Handler();
                    mHandlerByThreadId.put(Thread.currentThread().getId(), handler);
                }
            }
        }
        return handler;
    }

    /**
     * Replaces any earlier generic listener, since only one is held.
     */
    public void registerGenericListener(GenericResponseListener listener){
        mGenericListener = new WeakReference<>(listener);
    }
    /**
     * After this, async results go straight to the per-call listeners.
     */
    public void unregisterGenericListener(){
        mGenericListener = null;
    }

    public interface ResponseListener<T>{
		public void onResponse(T response, Exception exception);
	}

    public interface GenericResponseListener{
        public boolean onResponse(ResponseSchema response, Exception exception);
    }

    /**
     * Because it is named Exception, the bare name inside Core means this class; the Callable
     * above has to spell out java.lang.Exception.
     */
    public static class Exception extends CoreException {

        public Exception(String message, Type type, Throwable throwable) {
            super(message, type, throwable);
        }
    }
}

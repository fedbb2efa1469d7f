package com.peltario.testing;

import android.os.Looper;

import com.peltario.core.containers.Container;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetServerTimeMethod;
import com.peltario.core.schemas.ResponseSchema;

import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until replies from the executor threads have been delivered. */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** What a Method's listener received. */
    public static class Reply<T extends Container> implements Method.ResultListener<T> {
        public T result;
        public CoreException error;
        private boolean mDone;

        @Override
        public void onResult(T result, CoreException ex) {
            this.result = result;
            error = ex;
            mDone = true;
        }
    }

    public static <T extends Container<C>, C extends ResponseSchema> Reply<T> perform(Method<T, C> method) {
        final Reply<T> reply = new Reply<>();
        method.setResultListener(reply);
        method.perform();
        until(() -> reply.mDone);
        return reply;
    }

    /** Once the app has had that many replies to the method (e.g. "driver.returnOrder"), each handed on. */
    public static void replies(String method, int count) {
        until(() -> ShadowLog.getLogsForTag("ApiCallPerformer").stream()
                .filter(item -> item.msg.startsWith("RESPONSE[taxi7bussines." + method + "]")).count() >= count);
        // A later call's reply is handed on after theirs.
        perform(new GetServerTimeMethod());
    }
}

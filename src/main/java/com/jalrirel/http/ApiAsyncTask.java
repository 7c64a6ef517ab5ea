/*
 * Runs a Callable on a shared thread pool and posts its outcome to the main looper as exactly one
 * listener call. Work starts in the constructor, so creating the object sends the request.
 */
package com.jalrirel.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one server request off the main thread and tells its listener on the main thread.
 */
public class ApiAsyncTask {
    public static final int NETWORK_ERROR = -1;

    /**
     * Shared by all tasks; it adds a thread per concurrent request and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Thrown by a request whose server answered with a nonzero code. */
    public static class ApiException extends Exception {
        final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public ApiAsyncTask(final Callable<Object> request, final ApiRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                int code = 0;
                try {
                    data = request.call();
                } catch (ApiException e) {
                    code = e.code;
                } catch (Exception e) {
                    code = NETWORK_ERROR;
                }
                final Object result = data;
                final int errorCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Zero means success, so an ApiException thrown with code 0 still reaches
                        // onSuccess, with null.
                        if (errorCode == 0) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(errorCode);
                        }
                    }
                });
            }
        });
    }
}

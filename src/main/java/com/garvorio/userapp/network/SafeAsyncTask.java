package com.garvorio.userapp.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One-shot background task. onPreExecute runs on the main thread, call() on a worker thread, and
 * onPostExecute on the main thread with call()'s result. An exception in any stage is caught and
 * logged; when call() throws, onPostExecute still runs with null so a progress dialog is closed.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final String TAG = "SafeAsyncTask";
    private static final Executor executor = Executors.newCachedThreadPool();

    protected void onPreExecute() throws Exception {
    }

    public abstract ResultT call() throws Exception;

    protected void onPostExecute(ResultT result) throws Exception {
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            onPreExecute();
        } catch (Exception e) {
            Log.e(TAG, "onPreExecute", e);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResultT result = null;
                try {
                    result = call();
                } catch (Exception e) {
                    Log.e(TAG, "call", e);
                }
                final ResultT postResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPostExecute(postResult);
                        } catch (Exception e) {
                            Log.e(TAG, "onPostExecute", e);
                        }
                    }
                });
            }
        });
    }
}

/*
 * execute runs onPreExecute on the calling thread and hands doInBackground to a cached pool, which
 * reuses idle threads and adds new ones as needed. onPostExecute is then posted to the main
 * looper. A failing task still reaches onPostExecute, with null.
 */
package com.sellevia.base.sync;

import android.os.Handler;
import android.os.Looper;

import com.sellevia.base.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Task run on a shared pool of background threads; the result is handed to onPostExecute on the
 * main thread. An exception thrown by doInBackground is logged and gives a null result.
 */
public abstract class EasyTask<Caller, Params, Progress, Result> extends Task<Caller, Params, Progress, Result> {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public EasyTask(Caller caller) {
		super(caller);
	}

	@Override
	public void execute(final Params... params) {
		onPreExecute();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					result = doInBackground(params);
				} catch (Exception e) {
					LogUtils.error(getClass().getName() + ": " + e.getMessage(), e);
				}
				final Result r = result;
				// Posting to the main looper works whatever thread ran the task, so onPostExecute
				// may touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(r);
					}
				});
			}
		});
	}
}

/*
 * Only doInBackground and execute must be written. The two hooks do nothing by default, and
 * subclasses can reach caller.
 */
package com.sellevia.base.sync;

/**
 * A job started by a caller (an Activity or Context): onPreExecute() where it is started,
 * doInBackground(...) off the main thread, onPostExecute(result) on the main thread.
 */
public abstract class Task<Caller, Params, Progress, Result> {

	protected Caller caller;

	public Task(Caller caller) {
		this.caller = caller;
	}

	public void onPreExecute() {
	}

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	public abstract void execute(Params... params);
}

/*
 * Starts the AsyncTask on the shared thread pool, so tasks run in parallel instead of one by one.
 */
package com.fenvelin.library.util;

import android.os.AsyncTask;

public abstract class PRAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void executeTask(Params... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}

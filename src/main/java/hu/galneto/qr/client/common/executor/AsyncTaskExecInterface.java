/*
 * Abstraction for starting an AsyncTask with arguments of its first type parameter.
 */
package hu.galneto.qr.client.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
	
	<T> void execute(AsyncTask<T, ?, ?> task, T... args);

}

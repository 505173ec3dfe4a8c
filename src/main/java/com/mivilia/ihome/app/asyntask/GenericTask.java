package com.mivilia.ihome.app.asyntask;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: run with TaskParams, finish with a TaskResult.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {
}

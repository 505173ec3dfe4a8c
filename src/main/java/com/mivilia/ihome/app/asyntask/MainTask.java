/*
 * Holds the background tasks that the main screens start. UpdateTask builds its UpdateView on the
 * thread that constructs the task, then runs the check from doInBackground on the AsyncTask worker
 * thread.
 */
package com.mivilia.ihome.app.asyntask;

import android.content.Context;

import com.mivilia.ihome.app.update.UpdateView;

/**
 * The background tasks the main screens start.
 */
public class MainTask {

    /**
     * Checks for a newer version of the app off the main thread with UpdateView, which offers the
     * update when there is one and, when showUpToDate is set, also says that the app is up to date.
     * It must be created on the main thread, where UpdateView shows its dialogs.
     */
    public static class UpdateTask extends GenericTask {

        private final UpdateView mUpdateView;

        public UpdateTask(Context context, boolean showUpToDate) {
            mUpdateView = new UpdateView(context, showUpToDate);
        }

        @Override
        protected TaskResult doInBackground(TaskParams... params) {
            // Returns OK whenever start returns, so the task's result never says whether an update
            // was found.
            mUpdateView.start();
            return TaskResult.OK;
        }
    }
}

/*
 * Observer of a GenericTask's lifecycle: before it runs, on progress, on cancel, and after it
 * finishes with a TaskResult.
 */
package com.mivilia.ihome.app.asyntask;

public interface TaskListener {

    public String getName();

    public void onPreExecute(GenericTask task);

    public void onProgressUpdate(GenericTask task, Object param);

    public void onCancelled(GenericTask task);

    public void onPostExecute(GenericTask task, TaskResult result);
}

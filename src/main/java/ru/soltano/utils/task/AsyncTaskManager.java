package ru.soltano.utils.task;

import android.app.ProgressDialog;
import android.content.Context;

import ru.soltano.ui.layout.NewsListActivity.NewsLoadTask;
import ru.soltano.utils.IProgressTracker;

/**
 * Runs a NewsLoadTask behind a progress dialog and tells the listener when it completes. A task
 * retained over a configuration change is attached again by handleRetainedTask.
 */
public final class AsyncTaskManager implements IProgressTracker {

    private final OnTaskCompleteListener mTaskCompleteListener;
    private final ProgressDialog mProgressDialog;
    private NewsLoadTask mAsyncTask;

    public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener) {
        mTaskCompleteListener = taskCompleteListener;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    public void setupTask(NewsLoadTask asyncTask) {
        mAsyncTask = asyncTask;
        mAsyncTask.setProgressTracker(this);
        mAsyncTask.execute();
    }

    @Override
    public void onProgress(String message) {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mProgressDialog.setMessage(message);
    }

    @Override
    public void onComplete() {
        mProgressDialog.dismiss();
        mTaskCompleteListener.onTaskComplete(mAsyncTask);
        mAsyncTask = null;
    }

    public Object retainTask() {
        if (mAsyncTask != null) {
            mAsyncTask.setProgressTracker(null);
        }
        return mAsyncTask;
    }

    /**
     * Takes what the activity retained: an array whose slot 0 is the task.
     */
    public void handleRetainedTask(Object instance) {
        Object task = ((Object[]) instance)[0];
        if (task instanceof NewsLoadTask) {
            mAsyncTask = (NewsLoadTask) task;
            mAsyncTask.setProgressTracker(this);
        }
    }
}

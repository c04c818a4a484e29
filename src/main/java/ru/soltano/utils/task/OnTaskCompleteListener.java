/*
 * Callback that receives the NewsListActivity.NewsLoadTask instance itself when that task
 * completes.
 */
package ru.soltano.utils.task;

import ru.soltano.ui.layout.NewsListActivity;

public interface OnTaskCompleteListener {
    public void onTaskComplete(NewsListActivity.NewsLoadTask task);
}

/*
 * Callback interface that receives text progress messages and a completion signal from a running
 * task.
 */
package ru.soltano.utils.task;

public interface IProgressTracker {
    void onProgress(String message);

    void onComplete();
}

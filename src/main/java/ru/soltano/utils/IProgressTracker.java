/*
 * A callback that reports progress messages, then task completion.
 */
package ru.soltano.utils;

public interface IProgressTracker {
	
    public void 	onProgress(String msg);
    public void onComplete();
}

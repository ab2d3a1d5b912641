/*
 * Adds nothing to IndexedRunnable; the index passed in still selects the task.
 */
package tasks;

/** The sensitive-pause check (index 1) under the name that the service uses. */
public final class MonitorRunnable extends IndexedRunnable {
    public MonitorRunnable(int index, Object target) {
        super(index, target);
    }
}

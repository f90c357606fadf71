package unnamed;

/**
 * A step the farm screen runs now or later: menu choices, queued tool actions, deferred visits.
 */
public interface PendingAction {
    void run();
}

/*
 * Hands an ActivityHolder to a timer task.
 */
package unnamed;

public final class HolderWrapper {
    public final ActivityHolder holder;

    public HolderWrapper(ActivityHolder holder) {
        this.holder = holder;
    }
}

/*
 * Plain mutable holder for a position plus dismissed and dirty flags.
 */
package unnamed;

public final class DialogState {
    public int position;
    public boolean dismissed;
    public boolean dirty;
}

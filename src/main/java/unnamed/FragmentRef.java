/*
 * Holds a fixed reference to a FileBrowserFragment, which dialog buttons and the waiting dialog
 * use to reach back to it.
 */
package unnamed;

public final class FragmentRef {
    public final FileBrowserFragment fragment;

    public FragmentRef(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }
}

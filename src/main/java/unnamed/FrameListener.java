/*
 * The screen that the frame processor shows its frames on.
 */
package unnamed;

public interface FrameListener {
}

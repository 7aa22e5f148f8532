/*
 * Base of the gallery's fragments, which MediaActivity switches with the support fragment manager.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}

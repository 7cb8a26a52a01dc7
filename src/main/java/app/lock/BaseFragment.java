package app.lock;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Base for navigator-managed fragments. By default it does not consume back presses.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /*
    @return returns true if backPress is consumed
     */
    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed: ");
        return false;
    }

}

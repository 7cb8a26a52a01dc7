/*
 * Builds the update screen. It inflates the layout, asks the repository singleton for the
 * installed and the store version, and fills the matching text view when each callback fires. Taps
 * on the store button go back to the repository. The two requests run independently, so either
 * text may be filled first. The views are kept in fields so the callbacks can still reach them
 * after onCreateView has returned.
 */
package app.lock.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.PSApplication;
import app.lock.R;
import app.lock.access.AppRepositoryImpl;
import app.lock.access.AppRepository;

/**
 * Shows the installed version next to the store's version, with a button to the store page.
 */
public class UpdateFragment extends BaseFragment {

    private TextView installedVersion;
    private TextView storeVersion;

    public UpdateFragment() {
        // Required empty public constructor: the menu creates it from its class
    }

    @Override
    public void onResume() {
        // This runs on every resume, so coming back from another screen marks this screen's drawer
        // entry again. The cast assumes the host activity is MainActivity.
        super.onResume();

        ((MainActivity) getActivity()).selectNavigationItem(6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        installedVersion = view.findViewById(R.id.installed_version);
        storeVersion = view.findViewById(R.id.store_version);
        TextView openStore = view.findViewById(R.id.open_store);

        // Both answers arrive later on the main thread, so the texts use the application context.
        AppRepositoryImpl.getInstance().fetchInstalledVersion(new AppRepository.VersionCallback() {
            @Override
            public void onVersion(String version) {
                // The version fills the string resource's placeholder, so "1.0" lands inside the
                // installed-version template.
                installedVersion.setText(PSApplication.getContext().getString(R.string.update_installed_version, version));
            }
        });

        // An empty answer means the store page could not be read.
        AppRepositoryImpl.getInstance().fetchStoreVersion(new AppRepository.VersionCallback() {
            @Override
            public void onVersion(String version) {
                if (version.isEmpty()) {
                    // setText with a resource id resolves the string through the view's own
                    // context, unlike the formatted texts, which go through the application
                    // context.
                    storeVersion.setText(R.string.update_store_version_unavailable);
                } else {
                    storeVersion.setText(PSApplication.getContext().getString(R.string.update_store_version, version));
                }
            }
        });

        openStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRepositoryImpl.getInstance().openStorePage();
            }
        });

        return view;
    }
}

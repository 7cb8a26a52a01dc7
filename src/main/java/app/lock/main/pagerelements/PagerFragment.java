/*
 * Shows one page of installable apps that the user can lock or unlock, with a search box and an
 * empty-state panel. The page kind comes from the "type" argument set by newInstance. Type 1 shows
 * only locked apps: loadApps fetches them from InstalledAppsLoader, sorts them by label and pushes
 * them into the adapter. Other types ask the existing adapter to refresh itself. Switch changes
 * from the adapter go through toggleListener, which checks usage access and overlay permission
 * before writing to LockStateStore and notifying the RefreshListener. The adapter's empty and
 * all-unlocked callbacks update the empty state and turn protection off.
 */
package app.lock.main.pagerelements;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.PSApplication;
import app.lock.R;
import app.lock.access.AppRepositoryImpl;
import app.lock.access.AppsLoader;
import app.lock.access.AppRepository;
import app.lock.access.InstalledAppsLoader;
import app.lock.access.LockStateStore;
import app.lock.adapters.ApplicationAdapter;
import app.lock.core.PermissionHelper;
import app.lock.core.UiUtils;
import app.lock.dialog.UsageStatsGuideDialog;
import app.lock.model.AppInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PagerFragment extends Fragment {
    //Main
    private static final String TAG = PagerFragment.class.getSimpleName();
    /**
     * Current list for this page. It is null until setAppList or the empty callback sets it, and
     * updateVisibility treats both null and an empty list as no data.
     */
    private List<AppInfo> appList;
    /**
     * Handle returned by ButterKnife.bind in onCreateView. onDestroyView unbinds it, which sets
     * the bound view fields back to null, so later code null-checks those fields.
     */
    private Unbinder unbinder;

    /**
     * These view fields are filled by the binding made in onCreateView and reset to null when the
     * view is destroyed.
     */
    @BindView(R.id.apps_list)
    RecyclerView appListView;
    @BindView(R.id.search_view)
    FrameLayout viewSearch;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.search)
    EditText editTextSearch;
    @BindView(R.id.scan)
    ImageView scanButton;

    //Util
    private ApplicationAdapter adapter;

    /**
     * Callers use newInstance instead, so that the "type" argument read by loadApps and
     * onCreateView is present.
     */
    public PagerFragment(){

    }

    /**
     * Creates a page for the given type; 1 selects the locked-apps page. onCreateView and loadApps
     * read the type back with -1 as the default when it is absent.
     */
    public static PagerFragment newInstance(int type){
        PagerFragment pagerFragment = new PagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    /**
     * Re-applies the empty or list state without any animation.
     */
    public void refresh() {
        updateVisibility(false);
    }

    /**
     * Shows the search bar and list when appList has items, and the no-data panel otherwise; start
     * adds fade animations. For example, an empty list with start true fades the search bar out
     * and the panel in. When the views are not bound, such as after onDestroyView, it only logs.
     */
    public void updateVisibility(boolean start){
        if (viewSearch != null && noData != null) {
            // Both animations are loaded on every call from the application context, so this code
            // does not depend on the fragment being attached.
            Animation anim_in = AnimationUtils.loadAnimation(PSApplication.getContext(),R.anim.alpha_in);
            Animation anim_out = AnimationUtils.loadAnimation(PSApplication.getContext(),R.anim.alpha_out);
            if (appList == null || appList.size() == 0) {
                if (start) {
                    viewSearch.startAnimation(anim_out);
                }
                // Visibility is set whether or not animations run, so the final state holds even
                // when start is false.
                viewSearch.setVisibility(View.INVISIBLE);
                if (appListView != null) appListView.setVisibility(View.INVISIBLE);
                noData.setVisibility(View.VISIBLE);
                if (start) {
                    noData.startAnimation(anim_in);
                }
            }
            else
            {
                viewSearch.setVisibility(View.VISIBLE);
                if (appListView != null) appListView.setVisibility(View.VISIBLE);
                if (start) {
                    viewSearch.startAnimation(anim_in);
                    noData.startAnimation(anim_out);
                }
                noData.setVisibility(View.INVISIBLE);
            }
        }
        else {
            Log.e(TAG, "setAppList: viewSearch or noData == null");
        }
    }
    /**
     * Reloads this page's list. Pages other than type 1 delegate to the adapter's own refresh. The
     * locked page loads all installed apps through a callback and keeps only the locked ones.
     * getArguments is dereferenced directly, so the fragment must have been made by newInstance.
     */
    public void loadApps() {
        int type = getArguments().getInt("type",-1);
        if (type != 1) {
            if (appListView != null) {
                ApplicationAdapter adapter = (ApplicationAdapter) appListView.getAdapter();
                adapter.refresh();
            }
        } else {
            // appListView is null-checked inside the callback because it is null once the view has
            // been destroyed.
            InstalledAppsLoader.getInstance().loadApps(new AppsLoader.AppsCallback() {
                @Override
                public void onAppsLoaded(List<AppInfo> result) {
                    List<AppInfo> lockedApps = new ArrayList<AppInfo>();
                    for (AppInfo info : result) {
                        if (info.isLocked()) {
                            lockedApps.add(info);
                        }
                    }
                    // Sorts with case-sensitive String.compareTo, so labels must be non-null. For
                    // example, "Mail" sorts before "clock" because uppercase letters compare
                    // lower.
                    Collections.sort(lockedApps, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            AppInfo app1 = (AppInfo) o1;
                            AppInfo app2 = (AppInfo) o2;
                            return app1.getLabel().compareTo(app2.getLabel());
                        }
                    });
                    // The list is stored before refresh so that updateVisibility sees its new
                    // size; only then is it handed to the adapter.
                    setAppList(lockedApps);
                    refresh();
                    if (appListView != null) {
                        ApplicationAdapter adapter = (ApplicationAdapter) appListView.getAdapter();
                        adapter.setItems(lockedApps);
                    }
                }
            });
        }
    }



    /**
     * Returns true when the app may read usage statistics. Below Lollipop this is always the case.
     * Otherwise AppOps must report MODE_ALLOWED for this process's uid and package; any other
     * mode, including the default, counts as no access. getActivity is used, so the fragment must
     * be attached.
     */
    private boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getActivity().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }


    /**
     * Stores the reference as given. updateVisibility reads it, but the adapter is not updated
     * here.
     */
    public void setAppList(List<AppInfo> list) {
        appList = list;
    }

    /**
     * Sets the listener that is told after each written toggle. When it is null, toggles are not
     * reported.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Posts the show call through a Handler on the current thread's looper, so the dialog opens
     * after the current callback returns rather than inside it.
     */
    public void showUsageDialog() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final UsageStatsGuideDialog dialog = UsageStatsGuideDialog.newInstance();
        // Show DialogFragment
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dialog.show(fm, "usage_stats_dialog_fragment");
            }
        });
    }
    //Interface toggle AppToggleListener
    private AppToggleListener toggleListener = new AppToggleListener() {
        // Handles a lock switch from the adapter. Without usage access, it only shows the guide
        // dialog. Locking also needs overlay permission: when that is missing, the permission
        // dialog is shown, loadApps reloads the list and nothing is written. Unlocking skips the
        // overlay check.
        @Override
        public void onToggle(final AppInfo app, final boolean locked, int type) {
            if (hasUsageAccess()) {
                LockStateStore lockStateStore = LockStateStore.getInstance();
                if (locked) {
                    if (!PermissionHelper.hasOverlayPermission()) {
                        PermissionHelper.showOverlayPermissionDialog(getActivity());
                        loadApps();
                        return;
                    }
                    // Protection is turned on for each lock, before the store is written.
                    AppRepositoryImpl.getInstance().setProtection(true, new AppRepository.ResultCallback() {
                        @Override
                        public void onResult(boolean result) {
                        }
                    });
                }
                // Types 1 and 0 take the same action. Any other type leaves the store unchanged
                // but still refreshes lock states and notifies the listener.
                if (type == 1) {
                    if (locked) {
                        lockStateStore.lock(app.getPackageName());
                    } else {
                        lockStateStore.unlock(app.getPackageName());
                    }
                } else if (type == 0) {
                    if (locked) {
                        lockStateStore.lock(app.getPackageName());
                    } else {
                        lockStateStore.unlock(app.getPackageName());
                    }
                }

                // Lock states in the loader are refreshed after the store write, so later loads
                // see the change.
                InstalledAppsLoader.getInstance().refreshLockStates();

                if (refreshListener != null) {
                    refreshListener.onChanged();
                }
            } else {
                showUsageDialog();
            }
        }
    };

    /**
     * Set through setRefreshListener and read only by toggleListener.
     */
    private RefreshListener refreshListener;
    /**
     * Callback the adapter uses to report a switch change together with the page type.
     */
    public interface AppToggleListener {
        void onToggle(AppInfo app, boolean locked, int type);
    }

    /**
     * Fired after a toggle has been written and the lock states refreshed.
     */
    public interface RefreshListener {
        void onChanged();
    }

    /**
     * When the adapter reports it has no items, the page switches to an empty list and animates to
     * the no-data panel.
     */
    private ApplicationAdapter.ApplicationEmptyListener emptyListener = new ApplicationAdapter.ApplicationEmptyListener(){
        @Override
        public void onEmpty() {
            appList = new ArrayList<>();
            updateVisibility(true);
        }
    };

    /**
     * When the adapter reports that every app is unlocked, protection is turned off. This is the
     * counterpart of turning it on when an app is locked.
     */
    private ApplicationAdapter.ApplicationAllUnlockedListener allUnlockedListener = new ApplicationAdapter.ApplicationAllUnlockedListener() {
        @Override
        public void onAllUnlocked() {
            AppRepositoryImpl.getInstance().setProtection(false, new AppRepository.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                }
            });
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the page, binds the views and builds the adapter from the current appList, the page
     * type and the three listeners. The locked page (type 1) starts with both the search bar and
     * the no-data panel hidden until loadApps calls refresh. Other pages show the search bar at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        unbinder = ButterKnife.bind(this,v);

        int type = getArguments().getInt("type",-1);

//        Initializing adapter
        adapter = new ApplicationAdapter(getContext(), appList, toggleListener, emptyListener, type, allUnlockedListener);

        appListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        appListView.setAdapter(adapter);
        if (type != 1) {
            viewSearch.setVisibility(View.VISIBLE);
            noData.setVisibility(View.INVISIBLE);
        } else {
            viewSearch.setVisibility(View.INVISIBLE);
            noData.setVisibility(View.INVISIBLE);
        }
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit passes the full current text to the adapter's filter.
            @Override
            public void afterTextChanged(Editable s) {
                if (appListView != null) {
                    if (appListView.getAdapter() != null) {
                        ((ApplicationAdapter) appListView.getAdapter()).filter(s.toString());
                    }

                }
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and clears focus, consuming the action. Other
                // actions return false, so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UiUtils.hideKeyboard(v);
                    editTextSearch.clearFocus();
                    return true;
                }
                return false;
            }
        });
        // The scan button only dismisses the keyboard and clears focus from the search field.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboard(v);
                editTextSearch.clearFocus();
            }
        });
        return  v;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the view fields to null, which the null checks in updateVisibility,
        // loadApps and the text watcher rely on.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

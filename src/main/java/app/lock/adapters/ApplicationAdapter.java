/*
 * Shows apps as rows with an icon, label and lock checkbox, and reports each user toggle to a
 * PagerFragment.AppToggleListener together with the adapter's mode. A toggle can also force the
 * box off when usage access is missing and drop the row (mode 1, when unchecked). After the toggle
 * is reported, it can fire the empty and all-unlocked listeners. filter() swaps the shown list for
 * a reused subset of allItems; setItems() replaces both lists.
 */
package app.lock.adapters;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.R;
import app.lock.main.pagerelements.PagerFragment;
import app.lock.model.AppInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists apps with one lock checkbox each. items is what is shown and allItems is what filter()
 * searches. Both start as the same list; removeItem() takes the row out of both.
 */
public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ApplicationItemHolder> {
    private Context context;
    private List<AppInfo> items;
    private List<AppInfo> allItems;
    private PagerFragment.AppToggleListener lockChangeListener;
    private ApplicationEmptyListener emptyListener;
    /**
     * Passed unchanged to onToggle; the value 1 also makes an unchecked row leave the list.
     */
    private int mode;
    // Set while the checkbox state is changed programmatically during binding
    private boolean suppressListener = false;
    private ApplicationAllUnlockedListener allUnlockedListener;
    /**
     * Reused on every search: filter() clears and refills it, and items points at it while a
     * search is shown.
     */
    private List<AppInfo> filteredItems = new ArrayList<>();

    public interface ApplicationEmptyListener {
        void onEmpty();
    }

    public interface ApplicationAllUnlockedListener {
        void onAllUnlocked();
    }

    public ApplicationAdapter(Context context,
                              List<AppInfo> applications,
                              PagerFragment.AppToggleListener lockChangeListener,
                              ApplicationEmptyListener emptyListener,
                              int mode, ApplicationAllUnlockedListener allUnlockedListener) {
        this.context = context;
        this.items = applications;
        this.allItems =applications;
        this.lockChangeListener = lockChangeListener;
        this.emptyListener = emptyListener;
        this.mode = mode;
        this.allUnlockedListener = allUnlockedListener;
    }

    static class ApplicationItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_list_icon)
        ImageView appIcon;
        @BindView(R.id.app_list_name)
        TextView appName;
        @BindView(R.id.switch_locked)
        CheckBox switchLocked;

        public ApplicationItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Below Lollipop there is no usage-stats op to check, so access is assumed. Otherwise only
     * MODE_ALLOWED for this app's uid and package counts; MODE_DEFAULT or MODE_IGNORED give false.
     */
    private boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Looks at the whole list, not only the rows a search shows. Also returns true for an empty list.
     */
    private boolean noneLocked() {
        for (AppInfo appInfo : allItems) {
            if (appInfo.isLocked()) {
                return false;
            }
        }
        return true;
    }
    /**
     * items.remove(position) returns the removed AppInfo, which allItems.remove then drops by
     * equals. With position -1 (RecyclerView.NO_POSITION) from a holder no longer in the adapter,
     * items.remove throws before anything changes, and the exception is only printed.
     */
    private void removeItem(int position) {
        try {
            allItems.remove(items.remove(position));
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final ApplicationItemHolder holder, int position) {
        final AppInfo appInfo = items.get(position);

        holder.appIcon.setImageDrawable(appInfo.getIcon());
        holder.appName.setText(appInfo.getLabel());
        // The holder may be recycled with the previous row's listener still attached. Without the
        // flag, setChecked here would fire that listener with the old AppInfo and report a toggle
        // the user never made.
        suppressListener = true;
        holder.switchLocked.setChecked(appInfo.isLocked());
        suppressListener = false;
        holder.switchLocked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!suppressListener) {
                    // Forcing the box off from inside this listener does not call it again. This call
                    // still reports the tap, and without usage access the toggle listener only
                    // shows the usage guide.
                    if (!hasUsageAccess()) {
                        holder.switchLocked.setChecked(false);
                    }

                    // Uses getAdapterPosition, not the bind-time position, because earlier
                    // removals shift rows after this one was bound.
                    if (ApplicationAdapter.this.mode == 1 && !isChecked) {
                        removeItem(holder.getAdapterPosition());
                    }

                    // Reported after any removal and before the two checks below. Those checks
                    // only read the lists and isLocked flags; the adapter never sets isLocked
                    // itself.
                    lockChangeListener.onToggle(appInfo, isChecked, ApplicationAdapter.this.mode);
                    if (null != emptyListener && allItems.isEmpty()) {
                        emptyListener.onEmpty();
                    }

                    // noneLocked scans allItems, so a search showing only unlocked rows does not
                    // trigger this while a hidden row is still locked.
                    if (noneLocked() && allUnlockedListener != null) {
                        allUnlockedListener.onAllUnlocked();
                    }
                }
            }
        });
    }

    @Override
    public ApplicationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.locked_apps_item, parent, false);
        return new ApplicationItemHolder(view);
    }


    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on the label over allItems, never over the current filtered
     * rows. For example, "  cam " trims to "cam" and keeps "Camera" but not "Gallery";
     * whitespace-only text shows the full list.
     */
    public void filter(String text) {
        text = text.trim();
        filteredItems.clear();
        if (text.isEmpty()) {
            showAll();
        } else {
            for (AppInfo appInfo : allItems) {
                String name = appInfo.getLabel();
                if (name.toLowerCase().contains(text.toLowerCase())) {
                    filteredItems.add(appInfo);
                }
            }
            showFiltered();
        }

    }

    private void showAll() {
        filteredItems.clear();
        this.items = allItems;
        notifyDataSetChanged();
    }

    private void showFiltered() {
        this.items = filteredItems;
        notifyDataSetChanged();
    }

    /**
     * Both fields now point at newList, so any search in effect is dropped until filter() runs
     * again.
     */
    public void setItems(List<AppInfo> newList) {
        this.items = newList;
        allItems = newList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

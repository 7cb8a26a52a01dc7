/*
 * Describes one installed app as the lock list shows it: its icon, label, package name, lock flag
 * and a sort index.
 */
package app.lock.model;

import android.graphics.drawable.Drawable;

import java.util.List;

public class AppInfo implements Comparable {
    private Drawable icon;
    private String label;
    private String packageName;
    private boolean isLocked = false;
    private int sortIndex;

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Orders by sortIndex in descending order: the other app's index minus this one's. Comparing
     * an app with index 5 to one with index 2 gives 2 - 5 = -3, so the index-5 app comes first.
     * The argument must be an AppInfo, or the cast throws.
     */
    @Override
    public int compareTo(Object app) {
        int compared = ((AppInfo)app).getSortIndex();
        return compared - this.sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLocked(boolean mLocked) {
        this.isLocked = mLocked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * setSourceDir, setRelated, setInstallerPackageName and setType store nothing; the values
     * passed in are discarded.
     */
    public void setSourceDir(String sourceDir) {

    }

    public void setRelated(List<PackageKey> related) {

    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setInstallerPackageName(String installerPackageName) {

    }

    public void setType(int type) {

    }
}

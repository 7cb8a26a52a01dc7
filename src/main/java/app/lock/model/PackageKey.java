/*
 * Sortable wrapper around a package name. The summary and rank setters keep nothing.
 */
package app.lock.model;

public class PackageKey implements Comparable<PackageKey> {
    private String packageName;

    public PackageKey() {

    }

    /**
     * Compares only the last dot-separated part, ignoring case. So "a.b.Camera" and "x.camera" are
     * equal, and "a.Mail" sorts before "z.notes". A null name on either side makes the pair equal.
     */
    @Override
    public int compareTo(PackageKey other) {
        if (packageName == null || other.packageName == null) {
            return 0;
        }

        String[] subattributeAParts = packageName.split("\\.");
        String[] subattributeBParts = other.packageName.split("\\.");

        int subAttrACount = subattributeAParts.length;
        int subAttrBCount = subattributeBParts.length;

        String subAttributeA = subattributeAParts[subAttrACount - 1];
        String subAttributeB = subattributeBParts[subAttrBCount - 1];

        return subAttributeA.compareToIgnoreCase(subAttributeB);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSummary(String summary) {

    }

    public void setRank(int rank) {

    }
}

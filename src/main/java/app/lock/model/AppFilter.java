/*
 * Holds a filter type for the app list, with integer constants for none, all, locked and unlocked.
 * The filter value starts at zero and has no setter.
 */
package app.lock.model;

public class AppFilter {
    public static int TYPE_NONE = -1;
    public static int TYPE_ALL = 1;
    public static int TYPE_LOCKED = 2;
    public static int TYPE_UNLOCKED = 3;

    private int filter;
    private int type;

    public AppFilter(){
        filter = 0;
    }

    public int getFilter() {
        return filter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

/*
 * A named group of media items with a selection flag that starts as false. The list is kept by
 * reference as passed, and the no-argument constructor leaves both name and apps null.
 */
package app.lock.model;

import java.util.List;

public class AppGroup{

    private List<MediaItem> apps;
    private String name;
    private boolean selected = false;

    public AppGroup(){

    }

    public AppGroup(String name,List<MediaItem> apps){
        this.name = name;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public List<MediaItem> getApps() {
        return apps;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Callbacks that IconChanger makes to its screen at the start and at the end of an icon change.
 */
package app.lock.changeicon;

public interface IconChangeView {

    void showProgress();
    void finishAfterDelay();

}

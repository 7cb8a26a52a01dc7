/*
 * One-method callback: invoke takes no arguments and returns nothing.
 */
package app.lock.core;

public interface ActionCallback {
    void invoke();
}

/*
 * One-method callback: execute takes no arguments and returns nothing.
 */
package app.lock.core;

public interface SimpleCallback {

    void execute();

}

/*
 * Shares one Otto event bus that accepts posts from any thread.
 */
package app.lock;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    public static final Bus BUS = new Bus(ThreadEnforcer.ANY);


}

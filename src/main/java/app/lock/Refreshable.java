package app.lock;

/**
 * A single-method contract, so anonymous classes or lambdas can implement it.
 */
public interface Refreshable {
    void refresh();
}

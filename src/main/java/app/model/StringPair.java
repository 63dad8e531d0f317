/*
 * Holds two strings as an immutable pair, first and second.
 */
package app.model;

public class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}

/*
 * Holds a start and end value that can be changed after construction and written through Java
 * serialization.
 */
package app.model;

import java.io.Serializable;

public class TimeRange implements Serializable {
    public long start;
    public long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}

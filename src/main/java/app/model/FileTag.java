/*
 * Pairs a file with a string tag in an immutable holder.
 */
package app.model;

import java.io.File;

public class FileTag {
    public final File file;
    public final String tag;

    public FileTag(File file, String tag) {
        this.file = file;
        this.tag = tag;
    }
}

/*
 * Filters a report folder listing down to its plain files.
 */
package filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Saved reports are the plain files of a report folder; folders are left out.
 */
public final class ReportFileFilter implements FileFilter {
    public final int mode;

    public ReportFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File file) {
        // isFile is also false for a path that no longer exists, so such entries are left out too.
        return file.isFile();
    }
}

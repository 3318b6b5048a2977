package androidx.viewpager2.widget;

import java.io.File;
import java.util.Comparator;

/**
 * Merged comparator. 4: crash report files, oldest first (by last-modified time, then by name),
 * so that MultiHandler.deleteReports removes the oldest and keeps the newest.
 */
public final class OldestFirstComparator implements Comparator<File> {

    public final int type;

    public OldestFirstComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(File first, File second) {
        int byTime = Long.compare(first.lastModified(), second.lastModified());
        return byTime != 0 ? byTime : first.getName().compareTo(second.getName());
    }
}

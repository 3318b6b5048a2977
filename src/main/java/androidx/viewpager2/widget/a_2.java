package androidx.viewpager2.widget;

import java.io.File;
import java.util.Comparator;

/**
 * Merged comparator. 4: crash report files, oldest first (by last-modified time, then by name),
 * so that MultiHandler.deleteReports removes the oldest and keeps the newest.
 */
public final class a_2 implements Comparator<File> {

    public final int a;

    public a_2(int type) {
        this.a = type;
    }

    @Override
    public final int compare(File first, File second) {
        int byTime = Long.compare(first.lastModified(), second.lastModified());
        return byTime != 0 ? byTime : first.getName().compareTo(second.getName());
    }
}

package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView with a pull-to-refresh header: a spinner shown above the rows while refreshing.
 * TaskRunner 9 ends a refresh with resetState() then setRefreshing(false).
 */
public class RefreshListView extends ListView {
    private final ProgressBar header;
    private boolean refreshing;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ProgressBar(context);
        header.setVisibility(View.GONE);
        addHeaderView(header, null, false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** Puts the header back at rest: no pull offset, and the list scrolled to its first row. */
    public void resetState() {
        header.setPadding(0, 0, 0, 0);
        setSelection(0);
    }
}

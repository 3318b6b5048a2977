package n9;

import android.util.SparseArray;
import android.view.View;

/** Holds a list row and caches the views found in it by id. */
public class ItemViewHolder {
    public final View rootView;
    public final int viewType;
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View rootView, int viewType) {
        this.rootView = rootView;
        this.viewType = viewType;
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}

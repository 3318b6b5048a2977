package ui.adapter;

import android.graphics.Bitmap;

/** One tile of the home page grids: its title and picture. */
public final class GridItem {
    public final String title;
    public final Bitmap image;

    public GridItem(String title, Bitmap image) {
        this.title = title;
        this.image = image;
    }
}

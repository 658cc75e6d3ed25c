/*
 * Scroll listener on the carousel that asks its callback for more items as the centre nears the
 * end.
 */
package com.texturepack.core.util;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

/**
 * Asks for the next page when a forward scroll brings the centre within 5 items of the end.
 */
public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    public interface Callback {
        void loadNextPage();

        int getItemCount();
    }

    private final CarouselLayoutManager layoutManager;
    private final Callback callback;

    public PaginationScrollListener(CarouselLayoutManager layoutManager, Callback callback) {
        this.layoutManager = layoutManager;
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dx > 0 is a scroll towards later items. With 20 items, centring position 15 or beyond
        // triggers a load, and this repeats on every such scroll event.
        if (dx > 0 && layoutManager.getCenterItemPosition() >= callback.getItemCount() - 5) {
            callback.loadNextPage();
        }
    }
}

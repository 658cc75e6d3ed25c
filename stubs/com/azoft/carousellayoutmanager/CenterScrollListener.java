// Stand-in for com.azoft's centre scroll listener (not served): when a scroll ends, the item
// nearest the centre slides to the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrolled;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrolled |= dx != 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        View center = layoutManager.findCenterView();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled && center != null) {
            scrolled = false;
            recyclerView.smoothScrollBy(layoutManager.distanceFromCenter(center), 0);
        }
    }
}

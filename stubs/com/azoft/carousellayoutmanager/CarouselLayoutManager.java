// Stand-in for com.azoft's carousel layout manager, which no registry here serves: a horizontal
// list that finds the item nearest its centre, scrolls items to the centre and hands each child's
// distance from the centre to a post-layout listener.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {

    public interface PostLayoutListener {
        /** offset: the child's distance from the centre, in child widths. */
        void transformChild(View child, float offset);
    }

    private PostLayoutListener postLayoutListener;

    /**
     * The circleLayout flag is ignored, so this stub always lays items out as a plain list that
     * stops at either end, whereas the azoft carousel wraps around endlessly when that flag is
     * true.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
    }

    public int getCenterItemPosition() {
        View center = findCenterView();
        return center == null ? RecyclerView.NO_POSITION : getPosition(center);
    }

    View findCenterView() {
        View center = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(distanceFromCenter(child));
            if (distance < best) {
                best = distance;
                center = child;
            }
        }
        return center;
    }

    int distanceFromCenter(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child) - getWidth()) / 2;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        for (int i = 0; postLayoutListener != null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            postLayoutListener.transformChild(child, distanceFromCenter(child) / (float) Math.max(1, child.getWidth()));
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd - viewStart - viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

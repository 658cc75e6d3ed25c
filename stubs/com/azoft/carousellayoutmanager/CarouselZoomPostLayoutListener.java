// Stand-in for com.azoft's carousel zoom listener (not served): shrinks items the further they are
// from the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float offset) {
        float scale = 1 - Math.min(0.3f, Math.abs(offset) * 0.2f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}

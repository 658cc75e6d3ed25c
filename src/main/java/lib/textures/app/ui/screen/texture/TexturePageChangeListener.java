/*
 * Forwards each selected page index to the activity's dot indicator, which animates the matching
 * dot.
 */
package lib.textures.app.ui.screen.texture;

import androidx.viewpager.widget.ViewPager;

import com.cymerix.mitexthreead.ui.activity.texture.TextureActivity;

/**
 * Moves the dot indicator with the image pager: the indicator was bound before the pager had an
 * adapter, so it doesn't follow the pages by itself.
 */
public class TexturePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final TextureActivity activity;

    public TexturePageChangeListener(TextureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is read from the activity on every page change, not captured when the
        // listener is built.
        activity.indicator.animatePageSelected(position);
    }
}

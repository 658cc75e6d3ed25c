/*
 * Animates a view open from zero height and sets no duration of its own.
 */
package lib.textures.app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the target's height up to targetHeight, then leaves it wrapping its content.
 */
public class ExpandAnimation extends Animation {

    private final View target;
    private final int targetHeight;

    public ExpandAnimation(View target, int targetHeight) {
        this.target = target;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height is targetHeight times progress, so 400 at t = 0.5 is 200; the last frame switches
        // to WRAP_CONTENT so later content changes still resize the view.
        target.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

/*
 * Collapse animation for a view, timed by the view's current height.
 */
package lib.textures.app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ViewAnimations {

    private ViewAnimations() {
    }

    /**
     * Shrinks the view to nothing, 1 ms per dp of height, and hides it. A view that was never laid
     * out is hidden at once.
     */
    public static void collapse(View view) {
        // Captured once, so every frame shrinks from the height at the start.
        int height = view.getMeasuredHeight();
        if (height == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting its height to 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Height 300 at progress 0.25 gives 300 - 75 = 225.
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Pixels divided by density: 300 px at density 2 runs for 150 ms.
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}

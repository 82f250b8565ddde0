/*
 * Picks the animation engine and the outline behaviour from the running API level, once per
 * process. The provider wraps a platform ValueAnimator engine on API 12 and later, and a
 * Handler-driven engine on earlier releases. The static block installs an outline strategy in the
 * same way: bounds outlines on API 21 and later, nothing before that. Callers use createAnimator2
 * and applyOutline rather than choosing an engine or strategy themselves.
 */
package app.animation;

import android.os.Build;
import android.view.View;

public class AnimatorCompat {

    public static final AnimatorWrapper.AnimatorProvider animatorProvider =
            new AnimatorWrapper.AnimatorProvider() {
                @Override
                public AnimatorWrapper createAnimator() {
                    AnimatorWrapper.AnimatorImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                            ? (AnimatorWrapper.AnimatorImpl) new ValueAnimatorImpl()
                            : new HandlerAnimatorImpl();

                    return new AnimatorWrapper(impl);
                }
            };

    /**
     * Non-final, so it can be reassigned; applyOutline delegates to whatever strategy is stored
     * here at the moment of the call.
     */
    public static OutlineStrategy outlineStrategy;

    static {
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineStrategy = new ModernOutlineStrategy();
        } else {
            outlineStrategy = new LegacyOutlineStrategy();
        }
    }

    public static void applyOutline(View view) {
        outlineStrategy.applyOutline(view);
    }

    public static AnimatorWrapper createAnimator2() {
        return animatorProvider.createAnimator();
    }

    public interface OutlineStrategy {

        void applyOutline(View view);
    }

    public static class ModernOutlineStrategy implements OutlineStrategy {

        @Override
        public void applyOutline(View view) {
            ViewOutlineHelper.applyBoundsOutline(view);
        }
    }

    public static class LegacyOutlineStrategy implements OutlineStrategy {

        @Override
        public void applyOutline(View view) {

        }
    }
}

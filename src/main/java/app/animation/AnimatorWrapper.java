/*
 * Gives callers one animator API whatever engine runs underneath. Every call is forwarded to the
 * AnimatorImpl fixed at construction, and engine callbacks are adapted so caller listeners receive
 * this wrapper instead of the engine. Value, fraction and duration reads go straight to the
 * engine, so their exact behaviour depends on which implementation is inside. AnimatorImpl is the
 * engine contract, AnimatorProvider builds wrappers, and AnimatorListener2 and UpdateListener are
 * the caller-facing callbacks.
 */
package app.animation;

import android.view.animation.Interpolator;

public class AnimatorWrapper {

    /**
     * Set once; the wrapper holds no animation state of its own.
     */
    public final AnimatorImpl impl;

    public AnimatorWrapper(AnimatorImpl impl) {
        this.impl = impl;
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    public void end() {
        impl.end();
    }

    public float getFloatValue() {
        return impl.getFloatValue();
    }

    public float getFraction() {
        return impl.getFraction();
    }

    public int getIntValue() {
        return impl.getIntValue();
    }

    public long getDuration() {
        return impl.getDuration();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void start() {
        impl.start();
    }

    /**
     * A non-null listener is wrapped so it receives this wrapper, while null is passed straight
     * through. Whether a later call replaces or adds to the earlier listener depends on the
     * engine: the handler engine replaces it, and the ValueAnimator engine adds another.
     */
    public void setUpdateListener(final UpdateListener updateListener) {
        if (updateListener != null) {
            impl.setUpdateListener(new AnimatorImpl.UpdateCallback() {
                @Override
                public void onUpdate() {
                    updateListener.onUpdate(AnimatorWrapper.this);
                }
            });
        } else {
            impl.setUpdateListener(null);
        }
    }

    /**
     * Maps engine events onto the three listener calls, each given this wrapper: onStart to
     * onStart, onAnimationCancel to onCancel and onAnimationEnd to onEnd.
     */
    public void setAnimatorListener(final AnimatorListener2 animatorListener) {
        if (animatorListener != null) {
            impl.setListener(new AnimatorImpl.AnimatorCallback() {
                @Override
                public void onStart() {
                    animatorListener.onStart(AnimatorWrapper.this);
                }

                @Override
                public void onAnimationCancel() {
                    animatorListener.onCancel(AnimatorWrapper.this);
                }

                @Override
                public void onAnimationEnd() {
                    animatorListener.onEnd(AnimatorWrapper.this);
                }
            });
        } else {
            impl.setListener(null);
        }
    }

    public void setIntValues(int fromValue, int toValue) {
        impl.setIntValues(fromValue, toValue);
    }

    public void setFloatValues(float fromValue, float toValue) {
        impl.setFloatValues(fromValue, toValue);
    }

    /**
     * Takes milliseconds as an int, while getDuration returns a long.
     */
    public void setDuration(int duration) {
        impl.setDuration(duration);
    }

    public void cancel() {
        impl.cancel();
    }

    /**
     * Contract each engine fulfils; its callbacks take no arguments because the wrapper supplies
     * itself to caller listeners.
     */
    public abstract static class AnimatorImpl {

        public abstract void setInterpolator(Interpolator interpolator);
        public abstract void end();
        public abstract float getFloatValue();
        public abstract float getFraction();
        public abstract long getDuration();
        public abstract boolean isRunning();
        public abstract void start();
        public abstract int getIntValue();
        public abstract void setUpdateListener(UpdateCallback callback);
        public abstract void setListener(AnimatorCallback callback);
        public abstract void setIntValues(int fromValue, int toValue);
        public abstract void setFloatValues(float fromValue, float toValue);

        public abstract void setDuration(int duration);
        public abstract void cancel();

        public interface UpdateCallback {
            void onUpdate();
        }

        public interface AnimatorCallback {
            void onStart();
            void onAnimationCancel();
            void onAnimationEnd();
        }
    }

    public interface AnimatorProvider {
        AnimatorWrapper createAnimator();
    }

    public interface AnimatorListener2 {
        void onStart(AnimatorWrapper animator);

        void onCancel(AnimatorWrapper animator);

        void onEnd(AnimatorWrapper animator);
    }

    public interface UpdateListener {
        void onUpdate(AnimatorWrapper animator);
    }

    /**
     * No-op listener to subclass when only some of the three events matter.
     */
    public static class EmptyAnimatorListener implements AnimatorListener2 {

        @Override
        public void onStart(AnimatorWrapper animator) {

        }

        @Override
        public void onCancel(AnimatorWrapper animator) {

        }

        @Override
        public void onEnd(AnimatorWrapper animator) {

        }
    }
}

package app.animation;

/**
 * The value at a fraction of the way from start to end (0 gives start, 1 gives end).
 */
class ValueEvaluator {

    static float evaluate(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    static int evaluate(int start, int end, float fraction) {
        return (int) (start + (end - start) * fraction);
    }
}

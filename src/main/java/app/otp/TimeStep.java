/*
 * Converts times to step counters and back, using a positive step length and a non-negative
 * offset. toCounter rounds down, so a time before the offset gives a negative counter.
 */
package app.otp;

public class TimeStep
{

    public final long step;

    public final long offset;

    public TimeStep(long step)
    {
        this(step, 0L);
    }

    public TimeStep(long step, long offset)
    {
        if (step < 1L) {
            throw new IllegalArgumentException("Time step must be positive: " + step);
        }
        checkNonNegative(offset);

        this.step = step;
        this.offset = offset;
    }

    public long toCounter(long time)
    {
        checkNonNegative(time);
        long shifted = time - offset;
        if (shifted >= 0L) {
            return shifted / step;
        }
        // Subtracting step - 1 turns Java's truncating division into a floor. For example, step
        // 30, offset 100 and time 50 give shifted -50, and (-79) / 30 = -2.
        return (shifted - (step - 1L)) / step;
    }

    public long toTime(long counter)
    {
        return offset + counter * step;
    }

    public static void checkNonNegative(long time)
    {
        if (time < 0L) {
            throw new IllegalArgumentException("Negative time: " + time);
        }
    }

    public long getOffset()
    {
        return offset;
    }

    public long getStep()
    {
        return step;
    }
}

/*
 * Keeps a correction in minutes in the default shared preferences and adds it to the system clock.
 * The value is loaded lazily into cachedMinutes under lock. Both the preference change listener
 * and setCorrectionMinutes clear that cache, so the next read loads the value again.
 */
package app.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ClockCorrection
        implements SharedPreferences.OnSharedPreferenceChangeListener
{

    public static final String PREF_KEY = "timeCorrectionMinutes";

    public final SharedPreferences prefs;

    public final Object lock = new Object();

    /**
     * Null means the value is not loaded yet; the first read after a reset goes back to the
     * preferences.
     */
    public Integer cachedMinutes;

    public ClockCorrection(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public long getCorrectedTimeMillis()
    {
        // Example: a correction of 2 minutes adds 2 * 60 * 1000 = 120000 ms to the current time.
        return System.currentTimeMillis() + getCorrectionMinutes() * 60 * 1000;
    }

    public int getCorrectionMinutes()
    {
        synchronized (lock)
        {
            if (cachedMinutes == null)
            {
                try
                {
                    cachedMinutes = Integer.valueOf(prefs.getInt(PREF_KEY, 0));
                }
                catch (ClassCastException e)
                {
                    // value may have been stored as a string
                    cachedMinutes = Integer.valueOf(prefs.getString(PREF_KEY, "0"));
                }
            }
            return cachedMinutes.intValue();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        if (key.equals(PREF_KEY)) {
            synchronized (lock)
            {
                cachedMinutes = null;
            }
        }
    }

    public void setCorrectionMinutes(int minutes)
    {
        synchronized (lock)
        {
            prefs.edit().putInt(PREF_KEY, minutes).apply();

            // The cache is cleared after the write; apply has already updated the in-memory
            // preferences, so the next read picks up the new value.
            cachedMinutes = null;
        }
    }
}

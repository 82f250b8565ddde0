package app.health.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Starts an activity by class or class name with the extras put on it. finishCurrent closes the
 * starting activity after the start; a request code starts it for a result.
 */
public class ActivityRouter {

    private final Bundle extras = new Bundle();

    public static ActivityRouter create() {
        return new ActivityRouter();
    }

    public static ActivityRouter getInstance() {
        return new ActivityRouter();
    }

    public static ActivityRouter build() {
        return new ActivityRouter();
    }

    public ActivityRouter put(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, value.toString());
        }
        return this;
    }

    public ActivityRouter addParam(String key, Object value) {
        return put(key, value);
    }

    public void navigate(String className, boolean finishCurrent, Context context) {
        navigate(className, finishCurrent, context, -1);
    }

    public void navigate(String className, boolean finishCurrent, Context context, int requestCode) {
        if (className == null || context == null) {
            return;
        }
        start(new Intent().setClassName(context, className), finishCurrent, context, requestCode);
    }

    public void navigate(Context context, Class<?> target, int requestCode, boolean finishCurrent) {
        if (context == null) {
            return;
        }
        start(new Intent(context, target), finishCurrent, context, requestCode);
    }

    public void startActivity(Class<?> target, boolean finishCurrent, Context context) {
        navigate(context, target, -1, finishCurrent);
    }

    public void startActivity(String className, boolean finishCurrent, Context context) {
        navigate(className, finishCurrent, context, -1);
    }

    public void start(Class<?> target, boolean finishCurrent, Context context) {
        navigate(context, target, -1, finishCurrent);
    }

    public void open(Class<?> target, boolean finishCurrent, Context context) {
        navigate(context, target, -1, finishCurrent);
    }

    public void open(String className, boolean finishCurrent, Context context) {
        navigate(className, finishCurrent, context, -1);
    }

    private void start(Intent intent, boolean finishCurrent, Context context, int requestCode) {
        intent.putExtras(extras);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (finishCurrent) {
                activity.finish();
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

package app.base.delegate;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.base.model.DataModel;
import app.base.view.FragmentLifecycle;

public abstract class BaseDelegate<T extends FragmentLifecycle, D extends DataModel>  implements Delegate<T, D> {

    @Override
    public abstract void bind(T t, D fixedHomeListModel, int position);

    public <T> T parseJson(String json, Class<T> type) throws JsonSyntaxException {
        // strip the wrapping characters around a JSONP-style payload
        String trimmed = json.trim();
        int open = trimmed.indexOf('(');
        int close = trimmed.lastIndexOf(')');
        if (open >= 0 && close > open && !trimmed.startsWith("{") && !trimmed.startsWith("[")
                && !trimmed.startsWith("\"")){
            // Keeps the text between the first "(" and the last ")", so "(x)" and "cb(x);" become "x";
            // parse errors reach the caller as JsonSyntaxException.
            json = trimmed.substring(open + 1, close);
        }
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

}

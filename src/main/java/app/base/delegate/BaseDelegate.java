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
        if (json.contains(")")){
            // Cuts one character from each end, so "(x)" becomes "x"; parse errors reach the
            // caller as JsonSyntaxException.
            json = json.substring(1, json.length() - 1);
        }
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

}

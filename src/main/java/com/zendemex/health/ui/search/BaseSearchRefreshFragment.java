/*
 * Base for searchable refresh lists: every page request gets the current keyword as the "keyWord"
 * parameter, and the fragment listens on a LiveDataBus channel named after FindSearchActivity for
 * new keywords. When a search item arrives it stores the keyword, empties both adapters and
 * reloads from page 1.
 */
package com.zendemex.health.ui.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.zendemex.base.BaseRefreshFragment;
import com.zendemex.base.network.FormTask;

import com.zendemex.base.comm.LiveDataBus;
import app.model.Item;
import app.http.task.BaseTask;

public abstract class BaseSearchRefreshFragment<T> extends BaseRefreshFragment<T> implements Observer<Item> {
    /**
     * Starts empty, so requests made before any search item arrives send an empty keyWord.
     */
    public String keyword = "";

    @Override
    public void addPageParams(BaseTask task) {
        super.addPageParams(task);
        task.addParams("keyWord", keyword);
    }

    @Override
    public void addParamsByPage(FormTask<?> formTask) {
        super.addParamsByPage(formTask);
        formTask.addParams("keyWord", keyword);
    }

    /** True while the first page is loading or shown. */
    public boolean isFirstPage() {
        return page == 1;
    }

    @Override
    public void onSetListener(@NonNull View view) {
        super.onSetListener(view);
        // Observing with this fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        LiveDataBus.getInstance().with(FindSearchActivity.class.getName(), Item.class).observe(this, this);
    }

    @Override
    public void onChanged(Item item) {
        // A new search keyword was posted, reload from the first page
        if (item.getCode() == FindSearchActivity.SEARCH_REQUEST_CODE) {
            // The payload must be a String, since any other type throws ClassCastException here.
            keyword = (String) item.getPayload();
            if (baseAdapter != null) {
                baseAdapter.clear();
                baseAdapter.notifyDataSetChanged();
            }
            // Page is reset before the request so the reload starts from the first page.
            page = 1;
            if (recycleAdapter != null) {
                recycleAdapter.clear();
            }
            onRequestData(true);
        }
    }
}

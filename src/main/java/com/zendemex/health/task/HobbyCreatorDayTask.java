/*
 * Parses the reply of /group/groupTask/recordUserList into responseBean, where the data field is
 * expected to be a JSON array of ChildDetailBean entries.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ChildDetailBean;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class HobbyCreatorDayTask extends FormTask<List<ChildDetailBean>> {
    public HobbyCreatorDayTask(boolean requestDialog) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // Keeping List<ChildDetailBean> in the token makes each array element a ChildDetailBean; a
        // missing or null data field leaves the list null rather than empty.
        Type type = new TypeToken<ResponseBean<List<ChildDetailBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/group/groupTask/recordUserList";
    }
}

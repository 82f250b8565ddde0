package com.ixrorel.statistics.wrap;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.internal.InternalTask;

import java.io.Reader;
import java.util.List;

/**
 * The report upload as an InternalTask without params, so that Reporter signs its headers the way
 * every other request is signed. Reporter sends the request itself; nothing runs this task.
 */
class SendActionTask extends InternalTask<Object> {

    @Override
    public String getPath() {
        return "/data/report/report";
    }

    @Override
    public void onStartRequest() {
    }

    @Override
    public void onEndRequest(List<NameValuePair> headers, List<NameValuePair> projection) {
    }

    @Override
    public void onRequestResult(Reader reader) {
    }
}

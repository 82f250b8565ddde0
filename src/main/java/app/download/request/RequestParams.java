package app.download.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text fields and the files (java.io.File values) of one request, in the order they were put.
 */
public class RequestParams {

    public final Map<String, String> textParams = new LinkedHashMap<>();

    public final Map<String, Object> fileParams = new LinkedHashMap<>();
}

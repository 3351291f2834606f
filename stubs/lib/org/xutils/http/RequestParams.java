// Stand-in for xUtils3's org.xutils.http.RequestParams: a small working replacement; the real library is not served.
package org.xutils.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final String uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    boolean asJsonContent;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParameter(String name, Object value) {
        params.put(name, value);
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** The parameters as one JSON object; a null value or an empty JSONArray leaves its key out. */
    String toJson() throws JSONException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            if (v != null && !(v instanceof JSONArray && ((JSONArray) v).length() == 0)) {
                body.put(e.getKey(), v);
            }
        }
        return body.toString();
    }
}

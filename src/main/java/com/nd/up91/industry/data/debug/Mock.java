package com.nd.up91.industry.data.debug;

import com.google.gson.Gson;
import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.base.ConnectionResult;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.util.io.IOUtils;
import com.nd.up91.industry.biz.entity.BaseEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发环境下使用的mock数据接口。
 */
public enum Mock {
    /**
     * The single enum constant makes this a lazily created singleton, and the mock file is read
     * once, when CLIENT is first touched.
     */
    CLIENT;

    private final String FILE_PATH = "mock/data.json";
    /**
     * Fields are initialised in declaration order before the constructor body, so NO_RESULT and
     * mockData already exist when readData() runs.
     */
    private final ConnectionResult NO_RESULT = new ConnectionResult(null,
            new Gson().toJson(BaseEntity.ERROR_DATA));

    private boolean useMock = false;
    private final Map<String, ConnectionResult> mockData = new HashMap<String, ConnectionResult>();

    private Mock() {
        // If the asset is missing or not valid JSON, the error is only printed and mockData stays
        // empty, or holds just the keys read before the failure.
        readData();
    }

    /**
     * 读取mock数据
     */
    private void readData() {
        InputStream inStream = null;
        String content = null;

        try {
            // Read mock data file.
            inStream = App.getApplication().getAssets().open(FILE_PATH);
            content = IOUtils.readToString(inStream);

            // Try to construct ConnectionResult object.
            JSONObject json = new JSONObject(content);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each top-level value is read as a string and wrapped in a BaseEntity, so the map
                // keys must be in the form that convertCommand() produces.
                ConnectionResult result = generateResult(json.getString(key));
                mockData.put(key, result);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Generate ConnectionResult based on the given content
     *
     * @param content data of the result; if null, the error result is returned
     */
    private ConnectionResult generateResult(String content) {
        ConnectionResult result;
        if (content != null) {
            BaseEntity ret = new BaseEntity();
            ret.setData(content);
            result = new ConnectionResult(null, new Gson().toJson(ret));
        } else {
            result = NO_RESULT;
        }

        return result;
    }

    /**
     * Return whether use mock data or not
     */
    public boolean isUseMock() {
        return useMock;
    }

    /**
     * Set use mock or not.
     */
    public void setUseMock(boolean use) {
        useMock = use;
    }

    /**
     * 是否有指定请求的mock数据。
     *
     * @param req 包含命令的请求。
     */
    public boolean hasMock(ReqWrapper req) {
        // Both conditions must hold. Enabling mock does nothing for commands that have no entry.
        return useMock && containsCommand(req.getCommand());
    }

    /**
     * 取请求的mock数据。
     *
     * @param req 包含命令的请求。
     */
    public ConnectionResult request(ReqWrapper req) {
        // This does not check useMock; callers are expected to use hasMock() first. An unknown
        // command gets NO_RESULT.
        String command = convertCommand(req.getCommand());
        ConnectionResult result = mockData.get(command);
        if (result == null) result = NO_RESULT;

        return result;
    }

    /**
     * Whether mock data contains a command.
     */
    private boolean containsCommand(String command) {
        command = convertCommand(command);
        return mockData.containsKey(command);
    }

    /**
     * Convert command to the format which is used in the data store.
     */
    private String convertCommand(String command) {
        int idx = command.lastIndexOf("%s/");
        if (idx > 0) {
            command = command.substring(idx + 3);
        }

        return command;
    }

}

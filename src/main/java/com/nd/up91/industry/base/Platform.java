/*
 * Each constant names the asset files that Config loads for one setup: an api file, an app file
 * and an optional protocol file. Platform.init sets up the auth module in test mode for every
 * constant except NORMAL and RELEASE, and it turns the mock client on only for MOCK.
 */
package com.nd.up91.industry.base;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.up91.industry.data.debug.Mock;

public enum Platform {
    NORMAL("config/api.json", "config/app.json", "config/protocol_v3.json"),
    TEST("config/api_test.json", "config/app.json", "config/protocol_test.json"),
    /**
     * A null protocol path makes Config skip loading the protocol commands.
     */
    TEST_NAE("config/api_test_nae.json", "config/app_test.json", null),
    RELEASE("config/api_rel.json", "config/app.json", "config/protocol_v3.json"),
    MOCK("config/api_test.json", "config/app_test.json", "config/protocol_test.json");
    
    private String apiConfig;
    private String appConfig;
    private String protocolConf;
    private Platform(String apiConfig, String appConfig, String protocolConf) {
        this.apiConfig = apiConfig;
        this.appConfig = appConfig;
        this.protocolConf = protocolConf;
    }
    
    public String getApiConfig() {
        return this.apiConfig;
    }
    
    public String getAppConfig() {
        return this.appConfig;
    }
    
    public String getProtocolConf() {
        return this.protocolConf;
    }
    
    public boolean isTest() {
        return this != NORMAL && this != RELEASE;
    }
    
    /**
     * This must run before Config reads the asset files, and Config.init calls it first for that
     * reason.
     */
    public void init(Context ctx) {
        HyAuthModule.INSTANCE.init(ctx, isTest());
        switch(this) {
            case MOCK:
                Mock.CLIENT.setUseMock(true);
                break;
            default:
                Mock.CLIENT.setUseMock(false);
                break;
        }
    }
    
}

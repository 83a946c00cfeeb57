/*
 * Keeps app-wide settings as static fields and fills them from JSON asset files picked by the
 * current Platform. Config.init must run before any field is read: it starts the platform, stores
 * the cache path, loads the JSON files into the static fields, then builds API_URL from the loaded
 * values. Other code reads the fields directly, and the logo helpers turn stored user-logo paths
 * into full picture URLs based on PIC_API.
 */
package com.nd.up91.industry.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.up91.core.base.App;
import com.nd.up91.core.log.LocalLog;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.constants.Protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class Config {
    
    public static String ABOUT_CONTENT;
    public static boolean HIDE_ABOUT_TITLE = false;
    public static String INDEX_BOTTOM_TITLE;
    public static String INDEX_BOTTOM_TIP;
    public static String ABOUT_BOTTOM_TIP;

    public static int CLIENT_ID;
    public static String ORIGIN;
    public static String RAW_API;
    public static String API_VERSION;
    public static String APP_CLIENT;
    public static String APP_ID;
    public static String PIC_API;
    public static String PLAT_CODE;
    
    public static String CACHE_PATH;
    public static boolean SYNC_TO_AUC;
    public static boolean LOCAL_LOG;
    public static boolean NO_DIGITS;

    public static boolean IS_MONKEY_RUNNER = false;

    private static Platform platform = Platform.NORMAL;
    
    public static String API_URL;

    public static int VIDEO_QUALITY = 0;
    public static int VIDEO_TYPE = 1;
    public static int DOCUMENT_TYPE = 1;
    public static String ACCOUNT_TYPE = "您的身份证号";

    /**
     * Any failure while loading is caught and only printed, so fields that were not yet read keep
     * their defaults and API_URL may stay null.
     */
    public static void init(Context ctx, String cachePath) {
        platform.init(ctx);
        
        CACHE_PATH = cachePath;
        
        try {
            loadConfigs();
            
            // This is set after loading, so the debug flag takes the value from the config files.
            LocalLog.INSTANCE.DEBUG = LOCAL_LOG;
            // A setting may point the API at another server (the stand-in server on this machine).
            RAW_API = System.getProperty("industry.raw.api", RAW_API);
            
            // For example, RAW_API "r", API_VERSION "v1" and APP_ID "a" give "r/v1/a".
            API_URL = RAW_API + "/" + API_VERSION + "/" + APP_ID;

        } catch(Exception e) {
            e.printStackTrace();    
        }
    }
    
    public static Platform getPlatform() {
        return platform;
    }
    
    /**
     * This private static field can also be filled by the Gson load, because static fields are not
     * excluded there.
     */
    private static String SOLUTION = null;
    /**
     * An empty or null value is returned as null, so callers only need a null check.
     */
    public static String getSolution() {
        return TextUtils.isEmpty(SOLUTION) ? null : SOLUTION;
    }
    
    /**
     * The api file is read first and then the app file, both into Config, so a key in both ends
     * with the app file's value. A platform with no protocol file, such as TEST_NAE, skips the
     * third step.
     */
    private static void loadConfigs() throws IOException {
        
        // load api configs
        initApiConfig(App.getApplication().getAssets().open(platform.getApiConfig()), Config.class);
        
        // load app configs
        initApiConfig(App.getApplication().getAssets().open(platform.getAppConfig()), Config.class);
        
        // load protocol configs
        String protocol = platform.getProtocolConf();
        if(protocol != null) {
            initApiConfig(App.getApplication().getAssets().open(protocol), Protocol.Commands.class);
        }
        
        Ln.d("protocol:%s", protocol);
        Ln.d("train:%s", Protocol.Commands.TRAIN_INFO);
    }
    
    /**
     * Always false, so any branch that depends on it takes the new-protocol path.
     */
    public static boolean isOldProtocol() {
        return false;
    }
    
    /**
     * Calling excludeFieldsWithModifiers with no arguments removes Gson's default skip of static
     * and transient fields. Because of this, fromJson writes the JSON keys into the class's static
     * fields, and the new instance it returns is not kept. The reader is closed only if parsing
     * returns normally.
     */
    private static void initApiConfig(InputStream is, Class clz) {
        InputStreamReader isr = new InputStreamReader(is);
        Gson gson = new GsonBuilder()
        .excludeFieldsWithModifiers()
        .create();
        gson.fromJson(isr, clz);
        try {
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String initUserLogo(String logo) {
        return convertUserLogo(logo);
    }

    public static String convertUserLogo(String logo) {
        String res = doConvertUserLogo(logo);
        Ln.d("pic url:%s", res);
        return res;
    }

    /**
     * Null or empty gives "", a value starting with "http" is returned as is, a leading "~" is
     * replaced once by PIC_API, and anything else goes to generateLogoUrl. For example, with
     * PIC_API "p", "~/a.png" gives "p/a.png".
     */
    private static String doConvertUserLogo(String logo) {
        if(TextUtils.isEmpty(logo)) {
            return "";
        }

        if(logo.startsWith("http")) {
            return logo;
        }
        
        if(logo.startsWith("~") ) {
            return StringUtils.replaceOnce(logo,"~", PIC_API);
        }

        return generateLogoUrl(logo);
    }

    /**
     * A slash is added only when the path lacks one: with PIC_API "p", "a.png" and "/a.png" both
     * give "p/data/uploadfile/userlogo/a.png".
     */
    private static String generateLogoUrl(String logo) {
        StringBuilder sb = new StringBuilder();
        sb.append(PIC_API).append("/data/uploadfile/userlogo");
        if(!logo.startsWith("/")) {
            sb.append('/');
        }
        sb.append(logo);
        return sb.toString();
    }
}

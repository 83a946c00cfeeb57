/*
 * Builds the Retrofit proxy for HyAuthApi. Each of the two enum constants configures an identical
 * RestAdapter that differs only in its default endpoint. Both share the static request
 * interceptor, a logger and a Jackson-based converter built on the mapper from ObjectUtils.
 */
package com.nd.hy.android.auth.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.up91.core.util.io.IOUtils;
import com.nd.hy.android.common.util.ObjectUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

/**
 * 调用统一认证平台的API要求
 * 1. 请求方式包括 GET, POST
 */
public enum HyAuthClient implements ApiProvider{

    RELEASE {
        @Override
        public HyAuthApi generateApi() {
            // When the hyauth.api.url system property is set, it replaces the release URL.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("hyauth.api.url", HyAuthApi.API_URL))
                    .setLog(new Logger())
                    .setConverter(new JsonConverter(ObjectUtils.getMapperInstance()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(interceptor)
                    .build();
            // Each call builds a new adapter and proxy; HyAuthModule keeps the one created in
            // init.
            return adapter.create(HyAuthApi.class);
        }
    },
    TEST {
        @Override
        public HyAuthApi generateApi() {
            // Same override property as RELEASE, so setting it points both constants at one host.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("hyauth.api.url", HyAuthApi.API_URL_TEST))
                    .setLog(new Logger())
                    .setConverter(new JsonConverter(ObjectUtils.getMapperInstance()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(interceptor)
                    .build();
            return adapter.create(HyAuthApi.class);
        }
    };

    /**
     * Enum constants are created before this static field is assigned, but generateApi reads it
     * only when called, after class initialization has finished. intercept adds no headers or
     * parameters.
     */
    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
        }
    };


    private static class Logger implements RestAdapter.Log {

        @Override
        public void log(String msg) {
            // Receives messages only if the adapter's log level is raised above NONE.
            Log.d("WeatherClient", msg);
        }
    }

    private static class JsonConverter extends JacksonConverter {
        private JsonConverter(ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // String results are returned as the raw body text, bypassing Jackson; every other
            // type goes to the parent converter.
            if (type.equals(String.class)) {
                try {
                    return IOUtils.readToString(body.in());
                } catch (IOException e) {
                    // Wraps read failures in the converter's checked exception, which Retrofit
                    // reports as a conversion error.
                    throw new ConversionException(e);
                }
            }
            return super.fromBody(body, type);
        }
    }

}

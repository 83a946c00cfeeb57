/*
 * Decodes a reply envelope and maps its data text to T with Gson. Either a Class or a TypeToken is
 * held, depending on which constructor was used.
 */
package com.nd.up91.module.exercise.request.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.json.MSStyleDateSerializer;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class ResponseParser<T> {

    private TypeToken<T> mTypeToken;
    private Class<T> mClazz;

    /**
     * A single instance is shared by all parsers and registered for Date in every Gson built here.
     */
    private static final MSStyleDateSerializer DATE_SERIALIZER = new MSStyleDateSerializer();

    public ResponseParser(Class<T> clazz) {
        mClazz = clazz;
    }


    public ResponseParser(TypeToken<T> typeToken) {
        mTypeToken = typeToken;
    }

    /**
     * A new Gson with the date adapter is built on each call; the Class is preferred over the
     * TypeToken, and the result is null if neither is set.
     */
    public T convertData(String data) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, DATE_SERIALIZER)
                .create();
        return mClazz != null ? gson.fromJson(data, mClazz)
                : mTypeToken != null ? gson.fromJson(data, mTypeToken.getType()) : null;
    }


    /**
     * The bytes are decoded as UTF-8, wrapped in a ResponseEntity and checked: code 0 means
     * success, and only then is the data converted. Example: Code 3 with Message m throws
     * BizError(3, m), and unparsable text becomes code -1 and throws as well.
     */
    protected T parseResponseBody(byte[] response) throws BizError {
        T data = null;
        try {
            String body = new String(response, "UTF-8");
            Ln.d("response:%s", body);

            ResponseEntity entity = ResponseEntity.valueOf(body);
            if (entity.getCode() != 0) {
                throw new BizError(entity.getCode(), entity.getMessage());
            }

            data = convertData(entity.getData());

        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, null would be returned.
            Ln.e(e, "");
        }
        return data;
    }
}

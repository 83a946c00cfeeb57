/*
 * Opens a file from the context's assets, turning a missing or unreadable file into an
 * IllegalArgumentException that names the path.
 */
package com.nd.hy.car.framework.core.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 打开 assets 下的插件描述文件。
 */
public class XmlReader {
    private final Context context;

    public XmlReader(Context context) {
        this.context = context;
    }

    /**
     * @param path assets 下的文件名，如 widgets_media.xml
     * @return 文件内容流，由 XmlParser 读完后关闭
     */
    public InputStream open(String path) {
        try {
            // The caller owns the returned stream; XmlParser.parser closes it after reading.
            return context.getAssets().open(path);
        } catch (IOException e) {
            throw new IllegalArgumentException("plugin descriptor not found in assets: " + path, e);
        }
    }
}

/*
 * Serializable holder for a subtitle file path, with the text encoding given as an enum. The
 * encoding's toString returns the charset name, so the enum value can be passed wherever a charset
 * name string is expected.
 */
package com.nd.hy.media.core.engine.model;

import java.io.Serializable;

/**
 * 字幕文件。
 */
public class SubTitle implements Serializable {

    /** 字幕文字编码 */
    public enum Encoding {
        /**
         * Encoding has only this constant.
         */
        DEFAULT("UTF-8");

        private final String charset;

        Encoding(String charset) {
            this.charset = charset;
        }

        @Override
        public String toString() {
            // Returns the charset name, for example "UTF-8" for DEFAULT, rather than the constant
            // name.
            return charset;
        }
    }

    /**
     * Null until setSubTitlePath is called.
     */
    private String subTitlePath;

    public String getSubTitlePath() {
        return subTitlePath;
    }

    public void setSubTitlePath(String subTitlePath) {
        this.subTitlePath = subTitlePath;
    }
}

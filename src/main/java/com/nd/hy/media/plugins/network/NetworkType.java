/*
 * Connection state reported by NetworkUtil: Wi-Fi, another connected network, or none.
 */
package com.nd.hy.media.plugins.network;

/**
 * 网络连接类型。
 */
public enum NetworkType {
    TypeWifi,
    TypeMobile,
    TypeNotConnect
}

package com.nd.hy.android.auth.api;

/**
 * 生成统一认证平台 Api 的接口 (正式/测试环境各一个实现, 见 HyAuthClient)
 */
public interface ApiProvider {

    HyAuthApi generateApi();
}

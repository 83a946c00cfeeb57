// Stand-in for the Umeng analytics SDK (com.umeng.analytics.onlineconfig), not available: the listener type
// passed to MobclickAgent.setOnlineConfigureListener. The app only passes it along, and the stand-in has no
// online parameters to report, so it declares nothing.
package com.umeng.analytics.onlineconfig;

public interface UmengOnlineConfigureListener {
}

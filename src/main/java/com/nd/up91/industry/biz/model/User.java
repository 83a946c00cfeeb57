/*
 * Holds the logged-in user's profile as parsed by Gson and keeps it in a shared-preferences cache
 * keyed by user id. loadCurrentUserInfo asks AuthProvider for the current id and looks the user up
 * in the cache under that id as a string. saveToCache stores this object under whatever key the
 * caller passes, so saving and loading only meet when both use the same decimal form of the id.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.ICache;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.industry.biz.auth.AuthProvider;

import java.io.Serializable;

public class User implements Serializable{
    private static final long serialVersionUID = 1L;

    @SerializedName("UserId")
    private long id;              //用户id
    @SerializedName("Email")
    private String email;
    @SerializedName("RealName")
    private String nickName;           //真实姓名
    @SerializedName("IdCard")
    private String idCard;          //身份证号
    @SerializedName("UserLogo")
    private String picUrl;              //用户头像


    private static final String USER_TAG = "User";

    /**
     * Built when the class is first loaded and uses App.getApplication(), so the application
     * object must exist before any User method or field is touched.
     */
    private static ICache<String, User> sCache = new SharedPrefCache<String, User>(App.getApplication(), USER_TAG, User.class);

    /**
     * 从缓存加载当前登录用户的信息
     * @return 当前用户，未登录时为 null
     */
    public static User loadCurrentUserInfo() {
        // An id of 0 is treated as not logged in, and no cache lookup happens.
        final long userId = AuthProvider.INSTANCE.getUserId();
        // The lookup passes caredEffective as false, so no age check runs; for example an id of
        // 12345 is looked up under the key "12345".
        User cachedUser = 0L != userId ? loadFromCache(String.valueOf(userId), false) : null;
        return cachedUser;
    }

    /**
     * 把用户信息存在缓存中
     */
    public void saveToCache(String userId) {
        // The key is taken from the argument, not from this object's id, so it must match the form
        // used by loadCurrentUserInfo.
        sCache.put(userId, this);
    }

    /**
     * 从缓存加载数据
     */
    public static User loadFromCache(String userId, boolean caredEffective) {
        // The age check runs only when the caller asks for it; otherwise the cached entry is
        // returned as stored.
        if(caredEffective && isOutOfDate(userId)){
            return null;
        }
        return sCache.get(userId);
    }
    private static final String TIME_TAG = "UserInitTime";

    private static boolean isOutOfDate(String userId){
        return false;
    }

    public User() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}

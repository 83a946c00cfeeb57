/*
 * Parses the common server reply of Code, Message and Data with org.json. valueOf handles one
 * object and multiValueOf handles an array, and both share parseFields. A JSON failure becomes a
 * copy of ERROR_DATA with the raw reply text appended to its message, so callers get an entity
 * with code -1 instead of an exception.
 */
package com.nd.up91.industry.biz.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器直接返回的类的子类，需要实现一个自己的转换方式
 * 此类为不合法的JSON格式的接口提供一种兼容
 */
public class BaseEntity implements Cloneable{
    public static final BaseEntity ERROR_DATA;
    static {
        ERROR_DATA = new BaseEntity();
        ERROR_DATA.code = -1;
        ERROR_DATA.message = "服务端下行数据格式错误!!";
    }

	@SerializedName("Code")
	private int code;

    @SerializedName("Data")
	private String data;
	
	@SerializedName("Message")
	private String message;
	
	public void copy(BaseEntity e) {
		this.code = e.code;
		this.message = e.getMessage();
		this.data = e.getData();
	}
	
	public static BaseEntity valueOf(String str) {
		BaseEntity re = new BaseEntity();
    	try {
	        JSONObject jObj = new JSONObject(str);
	        parseFields(re,jObj);
        } catch (JSONException e) {
        	e.printStackTrace();
    		// Cloned so that appending the reply text never changes the shared ERROR_DATA
    		// constant.
    		re = ERROR_DATA.clone();
    		re.message = re.message+" "+str;
        }
    	
    	return re;
	}

	private static void parseFields(BaseEntity entity,JSONObject jObj) throws JSONException {
	    // Code is required: if it is absent, getInt throws and the whole reply becomes an error
	    // entity. A missing Message or Data just leaves that field null.
	    entity.code = jObj.getInt("Code");
	    
	    if(jObj.has("Message")) {
		    entity.message = jObj.getString("Message");
	    }
	    
	    if(jObj.has("Data")) {
		    entity.data = jObj.getString("Data");
	    }
    }
    
	public static List<BaseEntity> multiValueOf(String str) {
		List<BaseEntity> entityList = new ArrayList<BaseEntity>();
	    try {
	        JSONArray jsonArray = new JSONArray(str);
	        // Entities parsed before a bad item are kept. For an array of three whose second item
	        // lacks Code, the list holds the first entity followed by one error entity.
	        for(int i = 0 ; i < jsonArray.length() ; i++) {
	        	JSONObject item = jsonArray.getJSONObject(i);
	        	BaseEntity baseEntity = new BaseEntity();
	        	parseFields(baseEntity, item);
	        	entityList.add(baseEntity);
	        }
        } catch (JSONException e) {
        	e.printStackTrace();
    		BaseEntity re = ERROR_DATA.clone();
    		re.message = re.message+" "+str;
    		entityList.add(re);
        }
	    return entityList;
    }

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	@Override
	protected BaseEntity clone() {
		BaseEntity entity;
		try {
	        entity = (BaseEntity)super.clone();
        } catch (CloneNotSupportedException e) {
        	entity = new BaseEntity();
        	entity.code = this.code;
        	entity.message = this.message;
        	entity.data = this.data;
        }
		return entity;
	}

	/**
	 * 请求正常
	 */
    public boolean isNoError() {
        // Code 0 means success, so ERROR_DATA's -1 reports false.
        return code == 0;
    }
	
}

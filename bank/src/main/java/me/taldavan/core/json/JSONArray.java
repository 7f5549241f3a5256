package me.taldavan.core.json;

import org.json.JSONException;

/**
 * org.json's JSONArray, the array type of the core JSONObject.
 */
public class JSONArray extends org.json.JSONArray{
	
	public JSONArray(){
		super();
	}
	
	/**
	 * Parses text such as "[1,2]"; text that is not an array throws JSONException.
	 */
	public JSONArray(String source) throws JSONException{
		super(source);
	}
	
	/**
	 * A shallow copy: the elements are the same objects.
	 */
	public JSONArray(org.json.JSONArray array){
		super(array);
	}
	
}

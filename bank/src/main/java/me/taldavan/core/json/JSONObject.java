package me.taldavan.core.json;

import org.json.JSONException;

/**
 * org.json's JSONObject whose getJSONArray answers the core JSONArray.
 */
public class JSONObject extends org.json.JSONObject{
	
	public JSONObject(){
		super();
	}
	
	public JSONObject(String source) throws JSONException{
		super(source);
	}
	
	/**
	 * The array is put back as a core JSONArray, so changes to it stay in this object.
	 */
	@Override
	public JSONArray getJSONArray(String key) throws JSONException{
		// Throws JSONException when the key is missing or holds no array.
		org.json.JSONArray array = super.getJSONArray(key);
		if(array instanceof JSONArray){
			return (JSONArray)array;
		}
		JSONArray copy = new JSONArray(array);
		// Replaced in place, so the next call for this key takes the instanceof branch.
		put(key, copy);
		return copy;
	}
	
}

/*
 * Parses a JSON reply into a status code and message. On malformed JSON or a missing key it prints
 * the trace and still returns the partly filled object.
 */
package com.lanrenia.sdk.analy.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyInfo extends BaseModel {
	
	private String info;
	
	public static EmptyInfo parse(String jsonStr) {
		EmptyInfo data = new EmptyInfo();
		try {
			JSONObject o = new JSONObject(jsonStr);
			data.setCode(o.getInt("code"));
			data.setMessage(o.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
}

package com.sylanix.apps.tamil.kalki.solamalai.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BookData {
	public int id;
	public String title;

	// A book of store.json's "Books".
	public void setData(JSONObject obj) throws JSONException
	{
		id = obj.getInt("id");
		title = obj.getString("title");
	}

	// An app of store.json's "Promotions", listed in the apps category like a book.
	public void setAppData(JSONObject obj) throws JSONException
	{
		setData(obj);
	}
}

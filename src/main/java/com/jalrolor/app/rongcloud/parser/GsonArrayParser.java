/*
 * Turns a JSON array in an HTTP response into an ArrayList of T with Gson; the JsonObjectParser
 * base opens the body and supplies the JsonReader.
 */
package com.jalrolor.app.rongcloud.parser;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.d.d.c_2;
import com.d.d.e;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

public class GsonArrayParser<T extends Serializable> extends JsonObjectParser<ArrayList<T>>{

	Gson gson = new Gson();
	/**
	 * Holds the full generic list type; the TypeToken keeps the element type that erasure would
	 * drop, so Gson builds T objects rather than generic maps.
	 */
	TypeToken<ArrayList<T>> typeReference;
	public GsonArrayParser(TypeToken<ArrayList<T>> typeReference) {
		this.typeReference = typeReference;
	}
	@Override
	public ArrayList<T> jsonParse(com.google.gson.stream.JsonReader reader) throws JSONException,
			IOException, e, c_2 {
		return gson.fromJson(reader, typeReference.getType());
	}
	/**
	 * Headers are ignored here, unlike GsonParser, which stores the session cookie.
	 */
	@Override
	public void onHeaderParsed(Header[] headers) {
		
	}

}

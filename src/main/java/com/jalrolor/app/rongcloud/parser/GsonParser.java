/*
 * Deserializes one JSON value of class T with Gson for the JsonObjectParser reading paths. When
 * headers are handed in, it saves the server's session cookie into the app's shared preferences so
 * later requests can send it.
 */
package com.jalrolor.app.rongcloud.parser;

import android.content.SharedPreferences;

import com.google.gson.stream.JsonReader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalrolor.app.rongcloud.DemoContext;
import com.d.d.c_2;
import com.d.d.e;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;

public class GsonParser<T extends Serializable> extends JsonObjectParser<T>{

	Gson gson = new Gson();
	Type type;
	public GsonParser(Class<T> type) {
		this.type = type;
	}
	@Override
	public T jsonParse(JsonReader reader)
			throws JSONException, IOException, e, c_2, JsonSyntaxException {
		return gson.fromJson(reader, type);
	}

	@Override
	public void onHeaderParsed(Header[] headers) {
		if (headers != null) {
			for(int i=0;i<headers.length;i++){
			   // The name compare is case-sensitive. Only the text before the first semicolon is
			   // kept, so "sid=abc; Path=/" stores "sid=abc". Each matching header overwrites the
			   // same DEMO_COOKIE key, so the last one wins, and commit writes synchronously.
			   if(headers[i].getName().equals("Set-Cookie")){
				   String[] cookievalues = headers[i].getValue().split(";");
				   SharedPreferences.Editor editor = DemoContext.getInstance().getSharedPreferences().edit();
				   editor.putString("DEMO_COOKIE", cookievalues[0]);
				   editor.commit();
			   }
			}
		}
		
	}

}

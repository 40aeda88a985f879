package com.jalrolor.app.rongcloud.parser;

import android.content.SharedPreferences;

import com.b.a.d.a_2;
import com.b.a.j;
import com.b.a.z;
import com.jalrolor.app.rongcloud.DemoContext;
import com.d.d.c_2;
import com.d.d.e;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Parses a single JSON object into the class given at construction and keeps the server's cookie
 * from the response headers.
 */
public class GsonParser<T extends Serializable> extends JsonObjectParser<T>{

	j gson = new j();
	Type type;
	public GsonParser(Class<T> type) {
		this.type = type;
	}
	@Override
	public T jsonParse(a_2 reader)
			throws JSONException, IOException, e, c_2, z {
		return gson.a(reader, type);
	}

	@Override
	public void onHeaderParsed(Header[] headers) {
		if (headers != null) {
			for(int i=0;i<headers.length;i++){
			   // The name match is exact and case-sensitive. Only the part before the first ';' is
			   // kept, so "sid=abc; Path=/" stores "sid=abc". With several Set-Cookie headers, the
			   // last one wins.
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

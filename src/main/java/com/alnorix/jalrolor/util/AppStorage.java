/*
 * Holds a single eager instance that keeps a context and the external storage root.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppStorage {

	private static AppStorage instance = new AppStorage();
	private Context context;
	private File storageDir ;
	
	private AppStorage(){
		// The storage directory is read once, when the class initializes, and is not refreshed
		// afterwards.
		storageDir = Environment.getExternalStorageDirectory();
	}
	
	public static AppStorage getInstance() {
		return instance;
	}
	
	public void setContext(Context c){
		context = c;
	}
	
}

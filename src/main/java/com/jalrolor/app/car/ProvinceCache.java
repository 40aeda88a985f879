/*
 * Keeps two province data files in the app's cache directory, seeds them from bundled assets,
 * refreshes them from the server when they are older than a week, and parses them into model
 * objects. setContext must be called before copyFromAssets. The download methods write the
 * response to a sibling .bak file and replace the cached file only when that response parses as a
 * successful ApiResult, so a failed fetch leaves the previous copy readable. parseProvinceList
 * turns a province file into provinces with their cities, and parseProvinceNames turns one into
 * parallel name and initial lists.
 */
package com.jalrolor.app.car;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.car.data.CityInfo;
import com.jalrolor.app.car.data.ProvinceInfo;
import com.jalrolor.app.car.data.ProvinceNameList;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCache {
	/**
	 * Resolved once, when the class is first loaded, so MyApplication.getInstance() must already
	 * return the application by then; the asset name and the download URL both reuse this file's
	 * name.
	 */
	public static final File supportProvinceFile = MyApplication.getInstance().getFileInDirectory("cache", "support_province.ashx");
	
	public static final File chepaiProvinceFile = MyApplication.getInstance().getFileInDirectory("cache", "chepai_province.ashx");
	
	private Context context;
	
	/**
	 * Created eagerly; its context stays null until setContext is called.
	 */
	private static final ProvinceCache instance = new ProvinceCache();
	
	private ProvinceCache(){}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public static ProvinceCache getInstance() {
		return instance;
	}
	
	/**
	 * Reads assets through the stored Context. Each file is copied when it is absent or its flag
	 * is true, so false, false only fills in missing files. An IOException is printed, and if the
	 * first copy throws, the second is not attempted.
	 */
	public void copyFromAssets(boolean forceSupprotProvince, boolean forcePrefix) {
		AssetManager assetManager = context.getAssets();
    	InputStream inuptStream = null;
    	try {
    		if (!supportProvinceFile.exists() || forceSupprotProvince) {
    			inuptStream = assetManager.open("support_province.ashx");
    			FileUtils.saveStream(inuptStream, supportProvinceFile);
    		}
    		if (!chepaiProvinceFile.exists() || forcePrefix) {
    			inuptStream = assetManager.open("chepai_province.ashx");
    			FileUtils.saveStream(inuptStream, chepaiProvinceFile);
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} 
	}
	
	public boolean downloadSupportProvinces(boolean forceFromWeb) {
		// Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int
		// before it widens to long.
		long expiredTime = 1000*60*60*24*7;
		Date now = new Date();
		// Example: a file modified 8 days ago is 691,200,000 ms old, above the limit, so it is
		// fetched; a 6-day-old file is skipped and the method returns false without a network
		// call.
		if (forceFromWeb || (!supportProvinceFile.exists() || (now.getTime() - supportProvinceFile.lastModified() > expiredTime))) {
			//文件不存在或则文件超7天
			boolean syncSuccess = false;
			InputStream in = null;
			StringBuilder sb = new StringBuilder("http://www.cardservice.example/");
			sb.append("V2/").append(supportProvinceFile.getName());
			try {
				in = StreamUtils.openStream(sb.toString(), null);
				// The download goes to a .bak file beside the cache, so the current copy is
				// untouched until the new one is checked.
				File tempFile = new File(supportProvinceFile + ".bak");
				syncSuccess = FileUtils.saveStream(in, tempFile);
				InputStream tempInputStream = new FileInputStream(tempFile);
				ApiResult serverResult = ApiResult.parse(StreamUtils.readString(tempInputStream));
				// Only a response that parses as a successful result replaces the cache; otherwise
				// the .bak file stays and so does the old file.
				if (serverResult.isSuccess()) {
					//服务器有应答, 验证解析才替换
					supportProvinceFile.delete();
					if (!tempFile.renameTo(supportProvinceFile)) {
						Logger.logError("CarTrafficViolationUtils", "file.renameTo(mSupportProvinceFile) failed");
					}
				}
				// Reports whether the stream was saved, not whether the parse succeeded or the
				// rename worked.
				return syncSuccess;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
		return false;
	}
	
	/**
	 * Returns an empty list when the file is missing, the result is not successful, or it has no
	 * array. An entry missing any required key is skipped whole, including cities already read
	 * from it.
	 */
	public List<ProvinceInfo> parseProvinceList(File provinceFile) {
		List<ProvinceInfo> mProvinceList = new ArrayList<ProvinceInfo>();
		if (provinceFile.exists()) {
			FileInputStream fileStream;
			try {
				fileStream = new FileInputStream(provinceFile);
				ApiResult res = ApiResult.parse(StreamUtils.readString(fileStream));
				if (res.isSuccess()) {
					if (null != res.jsonArray ) {
						int len = res.jsonArray.length();
						mProvinceList = new ArrayList<ProvinceInfo>(len);
						JSONArray jsonCityArray = null;
						for (int index = 0; index < len; index++) {
							try {
								ProvinceInfo provinceInfo = new ProvinceInfo();
								JSONObject jsonObject = res.jsonArray.getJSONObject(index);
								provinceInfo.provinceName = jsonObject.getString("province");
								provinceInfo.provinceCode = jsonObject.getString("province_code");
								
								jsonCityArray = jsonObject.getJSONArray("citys");
								int count = jsonCityArray.length();
								if (count > 0) {
									for(int cityIndex = 0; cityIndex < count; cityIndex++) {
										JSONObject cityJsonObject = jsonCityArray.getJSONObject(cityIndex);
										CityInfo cityInfo = new CityInfo();
										cityInfo.cityName = cityJsonObject.getString("city_name");
										cityInfo.cityCode= cityJsonObject.getString("city_code");
										cityInfo.engine = cityJsonObject.getInt("engine");
										cityInfo.engineNo = cityJsonObject.getInt("engineno");
										cityInfo.classa =cityJsonObject.getInt("classa");
										cityInfo.classNo = cityJsonObject.getInt("classno");
										// Keeps the raw city JSON, which CityInfo.fromJson can
										// rebuild the same fields from.
										cityInfo.jsonString = cityJsonObject.toString();
										provinceInfo.cities.add(cityInfo);
									}
								}
								mProvinceList.add(provinceInfo);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mProvinceList;
	}
	
	
	/**
	 * Same seven-day check and .bak replacement as downloadSupportProvinces, applied to
	 * chepaiProvinceFile.
	 */
	public boolean downloadChepaiProvinces(boolean forceFromRemote) {
		long expiredTime = 1000*60*60*24*7;
		Date now = new Date();
		if (forceFromRemote || (!chepaiProvinceFile.exists() || (now.getTime() - chepaiProvinceFile.lastModified() > expiredTime))) {
			//文件不存在或则文件超7天
			boolean syncSuccess = false;
			InputStream in = null;
			StringBuilder sb = new StringBuilder("http://www.cardservice.example/");
			sb.append("V2/").append(chepaiProvinceFile.getName());
			try {
				in = StreamUtils.openStream(sb.toString(), null);
				File tempFile = new File(chepaiProvinceFile + ".bak");
				syncSuccess = FileUtils.saveStream(in, tempFile);
				InputStream tempInputStream = new FileInputStream(tempFile);
				ApiResult serverResult = ApiResult.parse(StreamUtils.readString(tempInputStream));
				if (serverResult.isSuccess()) {
					//服务器有应答, 验证解析才替换
					chepaiProvinceFile.delete();
					if (!tempFile.renameTo(chepaiProvinceFile)) {
						Logger.logError("CarTrafficViolationUtils", "file.renameTo(mSupportProvinceFile) failed");
					}
				}
				return syncSuccess;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
		return false;
	}
	
	/**
	 * Both lists are filled from the same "province" value in the same step, so entry i of
	 * provinceInitials is the first character of entry i of provinceNames; an entry without that
	 * key is skipped in both. A missing file or unsuccessful result gives empty lists.
	 */
	public ProvinceNameList parseProvinceNames(final File file) {
		ProvinceNameList data = new ProvinceNameList();
		if (file.exists()) {
			FileInputStream fileStream;
			try {
				fileStream = new FileInputStream(file);
				ApiResult res = ApiResult.parse(StreamUtils.readString(fileStream));
				
				if (res.isSuccess()) {
					if (null != res.jsonArray ) {
						int len = res.jsonArray.length();
						data.provinceNames.clear();
						data.provinceInitials.clear();
						JSONObject province = null;
						for (int index = 0; index < len; index++) {
							try {
								province = res.jsonArray.getJSONObject(index);
								data.provinceNames.add(province.getString("province"));
								data.provinceInitials.add(province.getString("province").substring(0, 1));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
}

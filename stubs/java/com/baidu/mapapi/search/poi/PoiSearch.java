package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Baidu search SDK's PoiSearch. A nearby search asks the place service over
 * HTTP (GET http://api.map.baidu.com/place/v2/search?query=&location=lat,lng&radius=&page_size=
 * &page_num=&output=json, which the backend replacement serves through the JVM's proxy setting)
 * on a worker thread, and hands the answer to the listener on the main thread. The answer is
 * {"status":0,"total":n,"results":[{"uid","name","address","telephone","location":{"lat","lng"}}]};
 * another status gives RESULT_NOT_FOUND, a failed request NETWORK_ERROR.
 */
public class PoiSearch {
    static final String SEARCH_URL = "http://api.map.baidu.com/place/v2/search";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = search(option);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
        return true;
    }

    static PoiResult search(PoiNearbySearchOption option) {
        PoiResult result = new PoiResult();
        HttpURLConnection connection = null;
        try {
            String url = SEARCH_URL + "?query=" + URLEncoder.encode(option.keyword, "UTF-8")
                    + "&location=" + option.location.latitude + "," + option.location.longitude
                    + "&radius=" + option.radius + "&page_size=" + option.pageCapacity
                    + "&page_num=" + option.pageNum + "&output=json";
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONArray results = json.optJSONArray("results");
            // Any non-zero status becomes RESULT_NOT_FOUND, and any exception becomes
            // NETWORK_ERROR, so the SDK's finer error values never appear here.
            if (json.optInt("status", -1) != 0 || results == null || results.length() == 0) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
            // The answer's "total" is never read, and this PoiResult has no page or total counts,
            // unlike the SDK's getTotalPoiNum and getTotalPageNum.
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                JSONObject location = item.getJSONObject("location");
                PoiInfo poi = new PoiInfo();
                poi.uid = item.optString("uid", null);
                poi.name = item.optString("name", null);
                poi.address = item.optString("address", null);
                poi.phoneNum = item.optString("telephone", null);
                poi.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                result.pois.add(poi);
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}

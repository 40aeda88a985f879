/*
 * Runs on its own thread to turn the menu's place into a shareable short map link. It builds a map
 * marker request from the place's coordinates, title and address. It then downloads the returned
 * page and searches it with the activity's short link pattern. The outcome is always packed into
 * an ApiResult and handed to MyApplication.post for MapShareResultRunnable. Success or failure,
 * every path ends in that post, so the progress dialog shown by ContactMenuListener is always
 * dismissed.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

import org.apache.http.client.ClientProtocolException;

class MapLinkFetcher extends Thread{
	final ContactMenuListener menuListener;
	MapLinkFetcher(final ContactMenuListener m) {
		this.menuListener = m;
	}
	@Override
	public void run() {
		super.run();
		// request a Baidu map marker page and pull the short link out of it
		final StringBuilder urlBuilder = new StringBuilder("http://api.map.baidu.com/marker?location=")
		.append(menuListener.menu.place.latitude)
		.append(",")
		.append(menuListener.menu.place.longitude)
		.append("&title=")
		.append(menuListener.menu.place.title)
		.append("&content=")
		.append(menuListener.menu.place.address)
		.append("&src=")
		.append("com.example.app")
		.append("&output=html&coord_type=bd09ll");
		// The stream starts as null so that closeQuietly in the finally block also runs when
		// openStream throws before any stream exists.
		InputStream in = null;
		ApiResult apiResult = new ApiResult();
		try {
			in = StreamUtils.openStream(ApiUrls.encodeUrl(urlBuilder.toString()), MyApplication.getInstance().getRequestParams());
			String result = StreamUtils.readString(in);
			final Matcher m = MyLifeMainActivity.SHORT_LINK_PATTERN.matcher(result);
			// Only the first match counts, and capture group 1 becomes the link. With no match,
			// the whole page body is kept as the message and code stays unset.
			if (m.find()) {
			    apiResult.code = 1;
			    apiResult.returnData = m.group(1);
			}else {
			    apiResult.message = result;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			apiResult.message = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			apiResult.message = e.getMessage();
		}finally{
			StreamUtils.closeQuietly(in);
		}
		// The post sits outside the try, so it runs once whether the download succeeded, found no
		// link or threw an IOException.
		MyApplication.getInstance().post(new MapShareResultRunnable(this, apiResult));
	}
}

/*
 * Delivers the results of API requests to subclasses on the UI thread. The ApiCallback methods
 * onComplete and onFailure first check that the fragment still has an activity. They then post
 * onCallApiSuccess or onCallApiFailure through runOnUiThread. The lifecycle methods report page
 * start and page end to the ComRongCloudUtils singleton.
 */
package io.rong.app.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.http.error.ApiError;
import com.http.request.ApiCallback;
import com.http.request.ApiRequest;

import io.rong.app.utils.ComRongCloudUtils;

public abstract class RongApiBaseFragment extends Fragment implements ApiCallback {

	/**
	 * 接口访问成功，在UI线程中回调结果
	 * @param result
	 */
	@Override
	public void onComplete(final ApiRequest apiRequest, final Object result) {
		// Callbacks can arrive off the UI thread, so they are posted here while the fragment
		// still has an activity.
		Activity activity = getActivity();
		// When the fragment is detached there is no activity to post to, so the result is dropped
		// and onCallApiSuccess never runs.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RongApiBaseFragment.this.onCallApiSuccess(apiRequest, result);
			}
		});
	}

	/**
	 * 接口访问失败，获得回调中的错误信息
	 * @param error
	 */
	@Override
	public void onFailure(final ApiRequest apiRequest, final ApiError error) {
		Activity activity = getActivity();
		// A failure that arrives after detach is dropped in the same way, so onCallApiFailure is
		// never called.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RongApiBaseFragment.this.onCallApiFailure(apiRequest, error);
			}
		});
	}

	public abstract void onCallApiFailure(ApiRequest apiRequest, ApiError error);

	public abstract void onCallApiSuccess(ApiRequest apiRequest, Object result);

	@Override
	public void onPause() {
		super.onPause();
		ComRongCloudUtils.getInstance().onPageEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ComRongCloudUtils.getInstance().onPageStart(this);
	}


}

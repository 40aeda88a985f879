/*
 * Image view that swaps its background between a normal and a pressed drawable read from the
 * RemoteImageView styleable attributes. The normal one is set at inflation, the pressed one on
 * touch down, and the normal one again on release or cancel.
 */
package com.jalrolor.app.remote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.R;

/**
 * 自定义ImageView控件
 * 按下时切换为按下状态的背景
 */
public class CustomRemoteImageView extends ImageView {
	/**
	 * Slot 0 holds the normal background and slot 1 the pressed one; either may be null.
	 */
	private Drawable[] drawables;
	public CustomRemoteImageView(Context context) {
		super(context);
		// When the view is built in code, both slots stay null, so touches never change the
		// background.
		drawables = new Drawable[2];
	}
	public CustomRemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawables = new Drawable[2];
		//取图片属性自定定义资源
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RemoteImageView,0,0);
		drawables[0] = a.getDrawable(0);
		drawables[1] = a.getDrawable(1);
		a.recycle();
		//设置自定义背景
		if(drawables[0] != null)
			this.setBackgroundDrawable(drawables[0]);
	}
	/**
	 * 改变背景处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//按下事件
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if(drawables[1] != null)
				this.setBackgroundDrawable(drawables[1]);
		}
		//放开或者取消事件
		else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL){
			if(drawables[0] != null)
				this.setBackgroundDrawable(drawables[0]);
		}
		return super.onTouchEvent(event);
	}
}

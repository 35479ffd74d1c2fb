/*
 * Wraps an inflated title-bar layout as a reusable RelativeLayout with a title, a left image
 * button and right image or text buttons. Each constructor inflates the layout and caches the
 * child views. Callers then configure each slot through the setup methods, which change a listener
 * or image only when the slot is made visible.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;

public class TitleBarView extends RelativeLayout {
	private ImageView imgBarRight;
	private TextView txtBarTitle;
	private TextView textBarRight;
	private ImageView imgBarLeft;
	private Context mContext;
	
	public TitleBarView(Context context) {
		super(context);
		createViews();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createViews();
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createViews();
	}
	
	/**
	 * Inflating with this as root attaches the layout's children directly to the bar, so the
	 * lookups below search those children; every other method relies on these fields being set
	 * here.
	 */
	private void createViews() {
		mContext = this.getContext();
		LayoutInflater.from(mContext).inflate(R.layout.view_title_bar, this);
		imgBarLeft = (ImageView) findViewById(R.id.imgBarLeft);
		imgBarRight = (ImageView) findViewById(R.id.imgBarRight);
		txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
		textBarRight = (TextView) findViewById(R.id.textBarRight);
	}
	
	public void setTitle(int resid){
		txtBarTitle.setText(resid);
	}
	
	public void setTitle(String title){
		txtBarTitle.setText(title);
	}
	
	/**
	 * For GONE or INVISIBLE only the visibility changes, so an earlier image and listener stay
	 * attached and come back if the slot is shown again.
	 */
	public void setupImgBarLeft(int visibility, int resId, OnClickListener listener){
		imgBarLeft.setVisibility(visibility);
		if (visibility == View.VISIBLE){
			imgBarLeft.setImageResource(resId);
			imgBarLeft.setOnClickListener(listener);
		}
	}
	/**
	 * Keeps whatever image the layout or an earlier call set and only replaces the listener.
	 */
	public void setupImgBarLeft(int visibility, OnClickListener listener){
		imgBarLeft.setVisibility(visibility);
		if (visibility == View.VISIBLE){
			imgBarLeft.setOnClickListener(listener);
		}
	}
	
	public void setupImgBarRight(int visibility, int resId, OnClickListener listener){
		imgBarRight.setVisibility(visibility);
		if (visibility == View.VISIBLE){
			imgBarRight.setImageResource(resId);
			imgBarRight.setOnClickListener(listener);
		}
	}
	public void setupImgBarRight(int visibility, OnClickListener listener){
		imgBarRight.setVisibility(visibility);
		if (visibility == View.VISIBLE){
			imgBarRight.setOnClickListener(listener);
		}
	}
	
	/**
	 * Unlike the image setters, the text is applied whatever the visibility, while the listener is
	 * still set only when VISIBLE.
	 */
	public void setuptextBarRight(int visibility, String text, OnClickListener listener){
		textBarRight.setVisibility(visibility);
		textBarRight.setText(text);
		if (visibility == View.VISIBLE){
			textBarRight.setOnClickListener(listener);
		}
	}
}

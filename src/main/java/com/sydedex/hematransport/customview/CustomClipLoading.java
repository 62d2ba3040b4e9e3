/*
 * Frame view that runs a clip-drawable loading bar and signals once when its first full pass ends.
 * At construction, init inflates the layout, sizes the image and starts a worker thread. The
 * worker raises mProgress by 80 every 18 ms and posts message 291, so the handler sets the clip
 * level on the view's thread. When mProgress passes MAX_PROGRESS it wraps to 0; on the first wrap,
 * message 4 swaps in the logo and the listener runs on the worker thread, so setListener must be
 * called before then. stop() ends the loop.
 */
package com.sydedex.hematransport.customview;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.utils.DensityUtil;

public class CustomClipLoading extends FrameLayout {
	
	ImageView imageView;

	public void setListener(WelFinish listener) {
		welFinish = listener;
	}

	public interface WelFinish {
		void onWelFinish();
	}

	private WelFinish welFinish;

	private ClipDrawable mClipDrawable;

	private static final int MAX_PROGRESS = 10000;

	private int mProgress = 0;

	private int count = 0;

	/**
	 * With 1, the first wrap comes when mProgress reaches 10080, after 126 steps of 18 ms, about
	 * 2.3 s; count keeps rising afterwards, so the callback fires once while the bar keeps
	 * cycling.
	 */
	private int COUNT_SET = 1;

	// Set here, not in run(), so a stop() before the worker starts is kept; volatile so the worker
	// sees it.
	private volatile boolean running = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==291){
				mClipDrawable.setLevel(mProgress);
			}else{
				imageView.setImageResource(R.drawable.logo_show);
			}
		}
	};

	Runnable r = new Runnable() {
		@Override
		public void run() {
			while (running) {
				handler.sendEmptyMessage(291);
				if (mProgress > MAX_PROGRESS) {
					mProgress = 0;
					count++;
					if (count == COUNT_SET) {
						handler.sendEmptyMessage(4);
						welFinish.onWelFinish();
					}
				}
				mProgress += 80;
				try {
					Thread.sleep(18);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public CustomClipLoading(Context context) {
		this(context, null);
	}

	public CustomClipLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomClipLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_loading, null);
		addView(view);
		imageView = (ImageView) findViewById(R.id.iv_progress);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = DensityUtil.dip2px(context, 212);
		params.height = DensityUtil.dip2px(context, 45);
		mClipDrawable = (ClipDrawable) imageView.getDrawable();
		new Thread(r).start();
	}

	public void stop() {
		mProgress = 0;
		running = false;

	}

}

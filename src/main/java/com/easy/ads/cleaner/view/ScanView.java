/*
 * Circular scan graphic sized from screen or measured size, with a rotating overlay driven by
 * ScanRunnable through the shared scanning, progress and elapsed fields. startScan resets these
 * fields and posts the runnable on the handler, stopScan halts it, and onDraw rotates the overlay
 * by progress. onMeasure fixes the view's size from radius and offsets and forces the child
 * scan_btn into a centred square.
 */
package com.easy.ads.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.easy.ads.cleaner.e.Logger;
import com.easy.cleaner.ads.R;

public class ScanView extends FrameLayout {
	private Point screenSize = new Point();
	/**
	 * Fraction of the radius added as horizontal margin on each side; verticalRatio is the same
	 * for top and bottom.
	 */
	private float horizontalRatio = 0.30810812f;
	private float verticalRatio = 0.34054053f;
	private int radius;
	private int offsetX;
	private int offsetY;
	private Drawable bgDrawable;
	private Drawable animDrawable;

	boolean scanning = false;
	float progress = 0.0f;
	int elapsed = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so ticks run
     * on that thread.
     */
    final Handler handler = new Handler();
	private Runnable scanRunnable = new ScanRunnable(this);
	Interpolator interpolator = new LinearInterpolator();
	
	public ScanView(Context context) {
		this(context, null);
	}
	
	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default; without this neither drawable would appear.
		setWillNotDraw(false);
		bgDrawable = getResources().getDrawable(R.drawable.home_scan_bg);
		bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight());
		animDrawable = getResources().getDrawable(R.drawable.home_scan_anim);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
 	    DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenSize.set(metrics.widthPixels, metrics.heightPixels);
        // Width = 2r + 2·offsetX = r(2 + 2·ratio), so solving for r fits the circle and margins
        // across the screen. A 1080 px screen gives r = 412, offsetX = 127, offsetY = 140.
        radius = (int) (screenSize.x /(2 + horizontalRatio * 2.0f));
        offsetX = (int) (radius * horizontalRatio + 0.5f);
        offsetY = (int) (radius * verticalRatio + 0.5f);
	}
	
	public final void startScan() {
	      // Removing any pending tick first keeps a second runnable from running alongside and
	      // doubling the speed.
	      handler.removeCallbacks(scanRunnable);
	      elapsed = 0;
	      progress = 0.0F;
	      scanning = true;
	      handler.post(scanRunnable);
	}

	public final void stopScan() {
		scanning = false;
		handler.removeCallbacks(scanRunnable);
		// Redraws once so the overlay disappears, since onDraw draws it only while scanning.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    if (bgDrawable != null) {
	        // Bounds are reset on each draw because radius and offsets may change in onMeasure.
	        bgDrawable.setBounds(offsetX, offsetY, radius * 2 + offsetX, radius * 2 + offsetY);
	        bgDrawable.draw(canvas);
	    }
	    if(scanning && animDrawable != null){
	    	// save/restore confine the rotation to the overlay, so super.onDraw draws unrotated.
	    	canvas.save();
	        // The view measures to 2(r + offset) in each axis, so its centre equals the drawable's
	        // centre and the overlay spins in place.
	        canvas.rotate(progress * 360.0F, getWidth() / 2, getHeight() / 2);
	        animDrawable.setBounds(offsetX, offsetY, radius * 2 + offsetX, radius * 2 + offsetY);
	        animDrawable.draw(canvas);
	        canvas.restore();
	    } 
	    super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if(w > 0 && h > 0){
			// Landscape sizes the radius from height; a width equal to the screen's keeps the
			// constructor's radius; zero sizes, as with unspecified specs, keep the previous
			// values.
			if(w > h){
				radius = (int) (h /(2 + verticalRatio * 2.0f));
			}else if(w != screenSize.x){
				radius = (int) (w /(2 + horizontalRatio * 2.0f));
			}
			offsetX = (int) (radius * horizontalRatio + 0.5f);
			offsetY = (int) (radius * verticalRatio + 0.5f);
		}
		
		// With r = 412 and offsets 127 and 140 this yields 1078 × 1104 px, forced as exact sizes
		// whatever the parent offered.
		int parentWidth = (radius + offsetX) * 2;
        int parentHeight = (radius + offsetY) * 2;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.log("ScanView", "height=" + parentHeight +", width=" + parentWidth + ", ver" + offsetY + ", hor=" + offsetX);
        if(getChildCount() > 0){
        	View v = findViewById(R.id.scan_btn);
        	if(v != null){
        		// Measuring after super.onMeasure overrides the size the frame gave the button: a
        		// square about 0.686 of the diameter, e.g. 824 × 0.6864865 + 0.5 gives 566 px.
        		int size = (int) (radius * 2 * 0.6864865f + 0.5f);
        		Logger.log("ScanView","btn size=" + size);
        		v.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), 
        				MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        	}
        }
	}
}

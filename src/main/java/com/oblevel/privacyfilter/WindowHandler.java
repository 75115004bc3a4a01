/*
 * Manages the privacy filter's overlay windows through the system WindowManager: a full-screen
 * tinted or patterned filter view, a small touch strip, a full-height handle view and an optional
 * intensity bar. The constructor picks pixel sizes from screen density, builds one LayoutParams
 * per window, creates the views and applies the initial side, alpha, status-bar and handle
 * settings. The setters and move methods mostly change only LayoutParams or drawables. Those
 * changes reach attached windows when updateViews posts updateViewLayout to the service's UI
 * handler. The hidden and intensityBarVisible flags record what is attached, so repeated show and
 * hide calls do nothing.
 */
package com.oblevel.privacyfilter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class WindowHandler {

	private AppContext context;
	private WindowManager wm;

	private FilterView filterView;
	private HandleTouchView handleTouchView;
	private TouchHandleView touchHandleView;
	private IntensityTouchView intensityTouchView;

	/**
	 * Pixel sizes chosen once in the constructor from the display density; TOUCH_VIEW_WIDTH is
	 * both the strip and handle width and the base for the strip height.
	 */
	private final float PATTERN_SIZE;
	private final int TOUCH_VIEW_WIDTH;
	private static final float TOUCH_VIEW_HEIGHT_MULTIPLIER = 0.75f;

	private static final int FLAGS_STATUS_VISIBLE = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	/**
	 * Adding FLAG_LAYOUT_IN_SCREEN lets the window lay out over the whole screen, including the
	 * status bar area.
	 */
	private static final int FLAGS_STATUS_HIDDEN = FLAGS_STATUS_VISIBLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN;

	// pattern that stays available without pro
	private static final long TUTORIAL_PATTERN_ID = 3001L;

	private LayoutParams filterViewParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
			LayoutParams.TYPE_SYSTEM_OVERLAY, FLAGS_STATUS_VISIBLE, PixelFormat.TRANSLUCENT);
	private LayoutParams touchViewParams;
	private LayoutParams touchHandleViewParams;
	private LayoutParams intensityViewParams;

	private BitmapDrawable filterDrawable;

	/**
	 * True while the three main views are not added to the WindowManager; it starts true, so the
	 * setters called from the constructor post no layout updates.
	 */
	private boolean hidden;
	private boolean intensityBarVisible = false;
	private float filterAlpha;
	private int filterSide = GeneralSettings.FILTER_SIDE_RIGHT;

	/**
	 * Display size in pixels, filled only by sizeChanged and zero until it first runs.
	 */
	private int width, height;

	public WindowHandler(AppContext context, int filterSide,
			float filterAlpha, boolean statusBarVisible, int filterType, int backgroundColor, int filterHandle, long patternId) {

		this.context = context;

		hidden = true;

		wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// determine pattern dimensions and padding
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Any density other than low, medium or xhigh, including high, gets 192 and 72. For
		// medium, the touch strip is 48 by 36 pixels (48 * 0.75).
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			PATTERN_SIZE = 96;
			TOUCH_VIEW_WIDTH = 36;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			PATTERN_SIZE = 128;
			TOUCH_VIEW_WIDTH = 48;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			PATTERN_SIZE = 256;
			TOUCH_VIEW_WIDTH = 96;
			break;
		default:
			PATTERN_SIZE = 192;
			TOUCH_VIEW_WIDTH = 72;
			break;
		}

		touchViewParams = new LayoutParams(TOUCH_VIEW_WIDTH,
				(int) (TOUCH_VIEW_WIDTH * TOUCH_VIEW_HEIGHT_MULTIPLIER),
				LayoutParams.TYPE_SYSTEM_ALERT, FLAGS_STATUS_HIDDEN,
				PixelFormat.TRANSPARENT);

		touchHandleViewParams = new LayoutParams(TOUCH_VIEW_WIDTH, LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_SYSTEM_OVERLAY, FLAGS_STATUS_HIDDEN,
				PixelFormat.TRANSLUCENT);

		// The height field is still zero here; sizeChanged at the end of the constructor
		// recomputes this height from the real display.
		intensityViewParams = new LayoutParams(TOUCH_VIEW_WIDTH, (int) (height - TOUCH_VIEW_WIDTH
				* TOUCH_VIEW_HEIGHT_MULTIPLIER), LayoutParams.TYPE_SYSTEM_ALERT,
				FLAGS_STATUS_HIDDEN, PixelFormat.TRANSPARENT);

		filterViewParams.windowAnimations = android.R.style.Animation_Toast;
		touchHandleViewParams.windowAnimations = android.R.style.Animation_Toast;

		filterView = new FilterView(context);
		handleTouchView = new HandleTouchView(context);
		touchHandleView = new TouchHandleView(context, TOUCH_VIEW_WIDTH);
		intensityTouchView = new IntensityTouchView(context, touchHandleView);

		// The pattern type loads a tiled pattern; every other value falls back to a solid color.
		switch (filterType) {
		case ProfileSettings.FILTER_TYPE_1_PATTERN:
			setBackgroundPattern(patternId);
			break;
		default:
			setBackgroundColor(backgroundColor);
			break;
		}
		setFilterSide(filterSide);
		setAlpha(filterAlpha);
		setStatusBarVisible(statusBarVisible);
		setFilterHandle(filterHandle);
		sizeChanged();
	}

	/**
	 * Adds the filter, touch strip and handle windows using their current params. The intensity
	 * bar is added separately by showIntensityBar.
	 */
	public void showFilter() {

		if (hidden) {
			try {
				wm.addView(filterView, filterViewParams);
				wm.addView(handleTouchView, touchViewParams);
				wm.addView(touchHandleView, touchHandleViewParams);
				// Marked shown only once the views are added, so a failed show is tried again.
				hidden = false;
			} catch (Exception e) {
				context.log(Log.getStackTraceString(e));
			}
		}
	}

	public void hideFilter() {

		if (!hidden) {
			// The flag is cleared before removal, so a removal that throws still leaves the
			// handler treated as hidden.
			hidden = true;
			try {
				wm.removeView(filterView);
				wm.removeView(handleTouchView);
				wm.removeView(touchHandleView);
			} catch (Exception e) {
				context.log(Log.getStackTraceString(e));
			}
		}
	}
	
	/**
	 * The flag is set on the calling thread right after posting, so the posted runnable normally
	 * finds it true; the window itself is added on the UI handler's thread. The bar's alpha is
	 * taken from the controller's current alpha when the runnable runs.
	 */
	public void showIntensityBar() {

		if (!intensityBarVisible) {
			context.getService().getUIHandler().post(new Runnable() {
				public void run() {
					// hideIntensityBar may have run before this post; then the bar stays hidden.
					if (!intensityBarVisible)
						return;
					try {
						wm.addView(intensityTouchView, intensityViewParams);
					} catch (Exception e) {
						context.log(e.getMessage());
					}
					touchHandleView.setIntensityBarAlpha(context.getController().getAlpha());
					touchHandleView.setIntensityBarVisible(true);
					if (!hidden)
						updateViews();
				}
			});
		}
		intensityBarVisible = true;
	}

	public void hideIntensityBar() {

		if (intensityBarVisible) {
			try {
				// Unlike showIntensityBar, removal runs directly on the calling thread rather than
				// being posted.
				wm.removeView(intensityTouchView);
			} catch (Exception e) {
				context.log(e.getMessage());
			}
			touchHandleView.setIntensityBarVisible(false);
			if (!hidden)
				updateViews();
		}
		intensityBarVisible = false;
	}
	
	/**
	 * Only the params change; the new flags take effect when the filter is next added or
	 * updateViews runs.
	 */
	public void setStatusBarVisible(boolean visible) {
		if (visible) {
			filterViewParams.flags = FLAGS_STATUS_VISIBLE;
		} else {
			filterViewParams.flags = FLAGS_STATUS_HIDDEN;
		}
	}
	
	/**
	 * Handle values other than these two leave both views' visibility unchanged.
	 */
	public void setFilterHandle(int handle) {
		
		if (handle == GeneralSettings.FILTER_HANDLE_BOTTOM_LEFT) {
			touchHandleView.setVisibility(View.VISIBLE);
			handleTouchView.setVisibility(View.VISIBLE);
		} else if (handle == GeneralSettings.FILTER_HANDLE_HIDDEN) {
			touchHandleView.setVisibility(View.GONE);
			handleTouchView.setVisibility(View.GONE);
		}
	}

	public void sizeChanged() {
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		touchHandleView.setFadeInDistance(width / 2.0f);
		// The intensity bar fills the display height minus the touch strip height. For example,
		// 1280 - (int)(72 * 0.75 = 54) gives 1226.
		intensityViewParams.height = (int) (height - TOUCH_VIEW_WIDTH
				* TOUCH_VIEW_HEIGHT_MULTIPLIER);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * With left or right gravity, params.x is measured from the anchored edge, so the strip is
	 * centred on x. The half width uses integer division, for example 72 / 2 = 36. Near either
	 * screen edge, the strip width is changed instead. For example, with width 72 on the right
	 * side, x = 10 gives 72 - (36 - 10) = 46.
	 */
	public void moveTouchView(float x) {
		touchViewParams.x = (int) (x - TOUCH_VIEW_WIDTH / 2);

		// View width determines its touch region
		if (x < TOUCH_VIEW_WIDTH / 2) {
			if (filterSide == GeneralSettings.FILTER_SIDE_LEFT) {
				touchViewParams.width = TOUCH_VIEW_WIDTH
						- (int) (x - TOUCH_VIEW_WIDTH / 2);
			} else if (filterSide == GeneralSettings.FILTER_SIDE_RIGHT) {
				touchViewParams.width = TOUCH_VIEW_WIDTH
						- (int) (TOUCH_VIEW_WIDTH / 2 - x);
			}
		} else if (x > width - TOUCH_VIEW_WIDTH / 2) {
			if (filterSide == GeneralSettings.FILTER_SIDE_LEFT) {
				touchViewParams.width = TOUCH_VIEW_WIDTH
						- (int) (x - (width - TOUCH_VIEW_WIDTH / 2));
			} else if (filterSide == GeneralSettings.FILTER_SIDE_RIGHT) {
				touchViewParams.width = TOUCH_VIEW_WIDTH
						+ (int) (width - TOUCH_VIEW_WIDTH / 2 - x);
			}

		} else {
			touchViewParams.width = TOUCH_VIEW_WIDTH;
		}
	}

	/**
	 * Uses the same edge tests as moveTouchView, but keeps the window width fixed and shifts the
	 * handle drawing instead. Away from the edges, the offset is reset to 0.
	 */
	public void moveTouchHandleView(float x) {
		touchHandleViewParams.x = (int) (x - TOUCH_VIEW_WIDTH / 2);
		touchHandleView.setPosition(x);

		// offset the handle drawing when it is near a screen edge
		if (x < TOUCH_VIEW_WIDTH / 2) {
			if (filterSide == GeneralSettings.FILTER_SIDE_LEFT) {
				touchHandleView.setOffsetX(x - TOUCH_VIEW_WIDTH / 2);
			} else if (filterSide == GeneralSettings.FILTER_SIDE_RIGHT) {
				touchHandleView.setOffsetX(TOUCH_VIEW_WIDTH / 2 - x);
			}
		} else if (x > width - TOUCH_VIEW_WIDTH / 2) {
			if (filterSide == GeneralSettings.FILTER_SIDE_LEFT) {
				touchHandleView.setOffsetX(x - (width - TOUCH_VIEW_WIDTH / 2));
			} else if (filterSide == GeneralSettings.FILTER_SIDE_RIGHT) {
				touchHandleView
						.setOffsetX(width - TOUCH_VIEW_WIDTH / 2 - x);
			}
		} else {
			touchHandleView.setOffsetX(0);
		}
	}

	public void moveFilterView(float x) {
		// The filter covers x pixels measured from the anchored side; the value is truncated to
		// int.
		filterViewParams.width = (int) x;
	}

	public void setFilterSide(int side) {
		filterSide = side;

		// The views are anchored on the filter's side, the intensity bar on the opposite one.
		if (side == GeneralSettings.FILTER_SIDE_RIGHT) {
			filterViewParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			touchViewParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			touchHandleViewParams.gravity = Gravity.RIGHT;
			intensityViewParams.gravity = Gravity.LEFT;
		} else {
			filterViewParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			touchViewParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			touchHandleViewParams.gravity = Gravity.LEFT;
			intensityViewParams.gravity = Gravity.RIGHT;
		}
	}

	/**
	 * Draws one 32 by 32 tile of the color and repeats it across the view. Alpha is scaled to 0 to
	 * 255, so 0.5 becomes (int) 127.5 = 127.
	 */
	public void setBackgroundColor(int color) {

		// create a solid color bitmap as drawable
		Resources r = context.getApplicationContext().getResources();
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(color);

		filterDrawable = new BitmapDrawable(r, bitmap);
		filterDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		filterDrawable.setAlpha((int) (filterAlpha * 0xff));

		// set as background of filter view
		filterView.setBackgroundDrawable(filterDrawable);

		if (!hidden)
			updateViews();
	}

	public void setBackgroundPattern(long patternId) {

		// open bitmap from resources as drawable
		Resources r = context.getApplicationContext().getResources();
		
		PatternResource patternRes = PatternResourceStore.getPatterns()
				.get(patternId);
		// Falls back to the pattern stored under 1001 when the id is unknown. It also falls back
		// when pro is off and the pattern is neither lite nor the tutorial pattern.
		if (patternRes == null || (!FilterService.proEnabled && !patternRes.lite && patternId != TUTORIAL_PATTERN_ID)) {
			patternRes = PatternResourceStore.getPatterns().get(1001L);
		}
		
		// pattern size for this screen density
		float size = PATTERN_SIZE * patternRes.scale;
		
		Bitmap bitmap = BitmapFactory.decodeResource(r,
				patternRes.res);

		// scale bitmap appropriately, keeping its aspect ratio
		int width, height;
		// The shorter side is set to size and the other side keeps the aspect ratio. For example,
		// a 100 by 200 bitmap at size 192 becomes 192 by 384. Both sides are then clamped to at
		// least 1 pixel, as createScaledBitmap requires.
		if (bitmap.getWidth() < bitmap.getHeight()) {
			width = (int) size;
			height = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * size);
		} else {
			height = (int) size;
			width = (int) ((float) bitmap.getWidth() / bitmap.getHeight() * size);
		}
		if (width < 1)
			width = 1;
		if (height < 1)
			height = 1;
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

		filterDrawable = new BitmapDrawable(r, bitmap);
		filterDrawable.setTileModeXY(patternRes.tileX, patternRes.tileY);
		filterDrawable.setAlpha((int) (filterAlpha * 0xff));

		// set as background of filter view
		filterView.setBackgroundDrawable(filterDrawable);

		if (!hidden)
			updateViews();
	}

	/**
	 * Does not post updateViews; re-setting the background drawable makes the filter view redraw
	 * with the new alpha.
	 */
	public void setAlpha(float alpha) {
		filterAlpha = alpha;
		filterDrawable.setAlpha((int) (alpha * 0xff));
		filterView.setBackgroundDrawable(filterDrawable);
	}

	/**
	 * The layout update runs later on the UI handler's thread. Updating a view that is not
	 * attached throws IllegalArgumentException, which is logged. The intensity bar's layout is not
	 * updated here.
	 */
	public void updateViews() {
		context.getService().getUIHandler().post(new Runnable() {
			public void run() {
				try {
					wm.updateViewLayout(filterView, filterViewParams);
					wm.updateViewLayout(handleTouchView, touchViewParams);
					wm.updateViewLayout(touchHandleView, touchHandleViewParams);
				} catch (IllegalArgumentException e) {
					context.log(Log.getStackTraceString(e));
				}
				touchHandleView.invalidate();
			}
		});
	}

	public TouchHandleView getTouchHandleView() {
		return touchHandleView;
	}

}

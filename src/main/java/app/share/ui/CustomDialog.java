/*
 * Builds dialogs from a layout resource and keeps the inflated root in contentView so callers can
 * look up child views later. Every constructor routes through initWindow, which disables cancel on
 * outside touch and sizes the window to seven-eighths of the display width. Builder methods then
 * inflate the layout, attach it, and apply per-call window settings and cancel flags that override
 * those defaults. createBottomDialog additionally docks the window to the bottom, widens it to
 * full width, removes the dim and applies a window animation.
 */
package app.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zendemex.base.R;

public class CustomDialog extends Dialog {
	
	/**
	 * Dialog applies the theme first, so initWindow adjusts a window that already has the themed
	 * attributes.
	 */
	public CustomDialog(Context context, int theme){
		super(context, theme);
		initWindow(context);
	}

	/**
	 * Falls back to R.style.BaseDialog as the theme.
	 */
	public CustomDialog(Context context) {
		this(context, R.style.BaseDialog);
	}
	
	private void initWindow(Context context){
		this.setCanceledOnTouchOutside(false);
		
		int screenWidth = getScreenWidth(context);
		// Subtracting an eighth via a right shift gives seven-eighths, e.g. 1080 - (1080 >> 3) =
		// 1080 - 135 = 945 pixels.
		int width = screenWidth - (screenWidth >> 3);
		
		LayoutParams params = this.getWindow().getAttributes();
		params.width = width;
		this.getWindow().setAttributes(params);
	}
	
	/**
	 * Reads the pixel width of the default display through the WindowManager system service.
	 */
	public int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	
	/**
	 * Set only through attachView by the Builder; stays null for dialogs built directly with a
	 * constructor.
	 */
	public View contentView;
	
	public static void attachView(CustomDialog customDialog, View view){
		customDialog.assignView(view);
	}
	
	private void assignView(View view){
		contentView = view;
	}
	
	public View getContentView(){
		return contentView;
	}
	
	/**
	 * Holds only the Context; each create call inflates a fresh view and returns a new dialog.
	 */
	public static class Builder{
		public Context context;
		
		public Builder(Context context){
			this.context = context;
		}
		
		public CustomDialog createDialog(int LayoutId, boolean canceledOnTouchOutside, boolean cancelable){
			LayoutInflater layInfla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layInfla.inflate(LayoutId, null);
			CustomDialog customDialog = new CustomDialog(context);
			customDialog.getWindow().setContentView(view);
			customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// Clearing both flags lets the window take focus and the soft keyboard, so text fields
			// in the layout can be edited.
			customDialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// The window resizes while the keyboard is up, and the keyboard starts hidden when the
			// dialog opens.
			customDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			customDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			customDialog.setCancelable(cancelable);
			CustomDialog.attachView(customDialog, view);
			return customDialog;
		}

		public CustomDialog createBottomDialog(int LayoutId, int animation, boolean canceledOnTouchOutside, boolean cancelable){
			LayoutInflater layInfla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layInfla.inflate(LayoutId, null);
			CustomDialog customDialog = new CustomDialog(context);
			customDialog.setContentView(view);
			customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			customDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			customDialog.getWindow().setGravity(Gravity.BOTTOM);
		    customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    // MATCH_PARENT replaces the seven-eighths width that the constructor set.
		    LayoutParams params = customDialog.getWindow().getAttributes();
		    params.width = WindowManager.LayoutParams.MATCH_PARENT;// 铺满全屏
		    customDialog.getWindow().setAttributes(params);
			CustomDialog.attachView(customDialog, view);
			customDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			customDialog.setCancelable(cancelable);
			// animation is a style resource id for the window's enter and exit animations.
			customDialog.getWindow().setWindowAnimations(animation); 
			return customDialog;
		}
	}
	
}

/*
 * Builds one in-app message from a JSON description, shows it over an activity's decor view and
 * reports how it was shown and dismissed. Builder collects the content, delays, priority and ids,
 * and create parses the JSON type and layoutStyle. show waits mDelaySeconds, then inflates a
 * layout_style_<n> resource and sizes it from the screen through getInAppParams. It then fills in
 * text, close button, buttons and web content before adding the view and fading it in. The close
 * button, content taps and dismiss all end in destroy, which fades the view out; onAnimationEnd
 * then removes it, and getLog reports impressionCount and the last dismissType.
 */
package com.pelteno.insider.inapps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelteno.insider.Insider;
import com.pelteno.insider.R;
import com.pelteno.insider.StaticUtils;

import org.json.JSONObject;

/**
 * Acts as its own animation listener so onAnimationEnd can detach the view after a fade-out. It is
 * also the DismissListener handed to TransparentView and ViewHelper buttons.
 */
public class Inapp implements Animation.AnimationListener, DismissListener{
	private InappJsonParser mInappJsonParser;
	private int layoutStyle;
	private Builder mBuilder;
	private int type;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private View mInflatedLayout;
	private ViewGroup mDecorView;
	/**
	 * True from fade-in until destroy; onAnimationEnd removes the view only once this is false,
	 * and the close button ignores clicks while it is false.
	 */
	private boolean inAppAlive;
	/**
	 * Counts displays for getLog; once above zero, a non-event in-app counts as already shown in
	 * checkAvailibility.
	 */
	private int impressionCount=0;
	/**
	 * Reported as dismiss_type: 5 after a close-button click, 6 after a tap on the web content, 8
	 * when type is -1, otherwise whatever dismiss receives.
	 */
	private int dismissType = 5;
	private int closeBtGravity = Gravity.RIGHT;
	private boolean closeBtOnTop = true;
	private int mDelay;
	/**
	 * Set by the web content touch listener so a later close click keeps dismissType 6 instead of
	 * resetting it to 5.
	 */
	private boolean dissmissedViaPlay = false;
	/**
	 * Holds {width, height, screenWidth, screenHeight} from getPixels once getInAppParams runs;
	 * keeps its earlier value, initially all zero, for a type that matches no case.
	 */
	private int pixels[] = new int[]{0,0,0,0};
	/**
	 * Close glyph text size in pixels, computed in createCloseBt and subtracted from the
	 * TransparentView width, so createCloseBt must run before createInAppContentScreen.
	 */
	private float closeBtHeight = 0;
	
	/**
	 * If parsing throws, the error is logged and whichever of layoutStyle and type was not yet
	 * read keeps the int default 0.
	 */
	private Inapp(Builder builder){
		try {
			mBuilder  = builder;
			mInappJsonParser = new InappJsonParser(builder.mContent);
			mDelay = builder.mDelay;
			layoutStyle = mInappJsonParser.getJsonInt("layoutStyle");
			type =  mInappJsonParser.getJsonInt("type");
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}
	
	public int getPriority(){
		return mBuilder.mPriority;
	}
	
	/**
	 * Returns true only for a show type other than "event" that has already been counted once, so
	 * such in-apps are not shown again; a null show type throws here and show logs it.
	 */
	public boolean checkAvailibility(){
		if(!mBuilder.mShowType.equals("event")){
			if(impressionCount>0){
				return true;
			}
		}
		return false;
	}
	
	public void show(final Activity activity, final boolean increaseCount){
		try {
			if(activity != null){
				// Proceeds when the in-app is not yet used up, or whenever increaseCount is false,
				// since an uncounted display never blocks later ones.
				if(!checkAvailibility() || !increaseCount){
					// Type -1 shows nothing but still counts an impression, even when
					// increaseCount is false, and records dismissType 8.
					if(type == -1){
						dismissType = 8;
						impressionCount++;
					}else{
						mActivity = activity;
						mInflater = LayoutInflater.from(activity);
						mDecorView = (ViewGroup) activity.getWindow().getDecorView();
						// Runs on the UI thread after mDelaySeconds converted to milliseconds, so
						// showAfter(3) waits 3000 ms.
						mDecorView.postDelayed(new Runnable() {
							@Override
							public void run() {
								try{
									// Skips the build if a view with the insiderLayout id is
									// already in the decor view, which keeps a single in-app on
									// screen.
									if(checkView()){
										// Order matters: the layout must exist before
										// getInAppParams may wrap it, and getInAppParams fills
										// pixels and closeBtOnTop, which the later steps read.
										setInflatedLayout();
										FrameLayout.LayoutParams inAppParams = getInAppParams();
										createBasedOnLayoutStyle();
										createCloseBt();
										createButtonLayout();
										createInAppContentScreen(inAppParams,new ContentLoadedListener() {
											
											@Override
											public void contentLoaded(View inflatedLayout) {
												try {													
													// Checked again because web content loads
													// asynchronously and another in-app may have been
													// added meanwhile.
													if(checkView()){
														if(increaseCount){
															impressionCount++;
														}
														mDecorView.addView(inflatedLayout);
														startInapp();
													}
												} catch (Exception e) {
													Insider.Instance.putErrorLog(e);
												}
											}
										});
									}
								} catch (Exception e) {
									Insider.Instance.putErrorLog(e);
								}
							}
						}, mBuilder.mDelaySeconds*1000);	
					}
				}
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}

	/**
	 * Searches the whole decor view hierarchy, so a nested in-app layout also counts.
	 */
	private boolean checkView() {
		return mDecorView.findViewById(R.id.insiderLayout)== null;
	}

	/**
	 * Forces the view invisible first so the fade-in starts from hidden; animCreator then makes it
	 * visible with the fadein animation.
	 */
	private void startInapp(){
		try {
			inAppAlive = true;
			if(mInflatedLayout!=null){
				mInflatedLayout.setVisibility(View.INVISIBLE);
				animCreator(R.anim.fadein,View.VISIBLE);
			}

		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}

	/**
	 * Sets the final visibility before animating, and uses mDelay as the duration, 400 ms unless
	 * setDelay changed it, overriding the resource's own.
	 */
	private void animCreator(int animationResoure, int visibility){
		try {
			if(mInflatedLayout!=null){
				mInflatedLayout.setVisibility(visibility);
				Animation animation = AnimationUtils.loadAnimation(mActivity, animationResoure);
				animation.setAnimationListener(this);
				animation.setDuration(mDelay);
				mInflatedLayout.setAnimation(animation);
				animation.start();
			}

		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}
	
	private void setInflatedLayout(){
		try {
			// Resolves the layout by name, so layoutStyle 2 inflates layout_style_2.
			int resId = StaticUtils.getLayoutById(mActivity, "layout_style_"+layoutStyle);
			mInflatedLayout = mInflater.inflate(resId, null);
			if(layoutStyle ==0  || layoutStyle==1 || layoutStyle==3){
				closeBtGravity=Gravity.LEFT;
			}else if(layoutStyle==4 || layoutStyle==5){
				closeBtGravity=Gravity.LEFT;
			}else{
				closeBtGravity=Gravity.RIGHT;
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}

	}

	/**
	 * Finishes the content, then calls contentLoadedListener when it is ready: after the WebView
	 * reports loaded, or at once when the layout has no htmlView.
	 */
	private void createInAppContentScreen(FrameLayout.LayoutParams params,final ContentLoadedListener contentLoadedListener){
		try{
			FrameLayout frameLayout = (FrameLayout) mInflatedLayout.findViewById(R.id.insiderLayout);
			frameLayout.setLayoutParams(params);
			// With an action, a TransparentView overlay is added that reports taps through
			// dismiss; its width is the in-app width minus the close glyph size, for example 810 -
			// 54 = 756 px.
			if(mInappJsonParser.contains("action")){
				String actionHelper = "";
				if(mInappJsonParser.contains("actionHelper")){
					actionHelper = mInappJsonParser.getJsonString("actionHelper");
				}
				TransparentView transparentView = new TransparentView(mActivity, (int)(pixels[0] - closeBtHeight) , closeBtGravity, mInappJsonParser.getJsonInt("action"),actionHelper,this);
				frameLayout.addView(transparentView);
			}
			View backgroundSet;
			// Layout style 4 takes its background and corner radius on the button container, all
			// other styles on parentOfInapp.
			if(layoutStyle == 4){
				backgroundSet = mInflatedLayout.findViewById(R.id.buttonContainer);
			}else{
				backgroundSet = mInflatedLayout.findViewById(R.id.parentOfInapp);
			}
			float borderRadius = 0;
			if(mInappJsonParser.contains("borderRadius"))
				borderRadius = mInappJsonParser.getJsonFloat("borderRadius");
			float radius = ViewHelper.setRadiusAndBackground(pixels[2], backgroundSet,mInappJsonParser.getJsonString("backgroundColor"),borderRadius);		
			InsiderView mWebView = (InsiderView) mInflatedLayout.findViewById(R.id.htmlView);
			if( mWebView != null){
				// Converts device pixels to CSS pixels: at density 3 a radius of 30 px becomes 10
				// px in the HTML.
				final float viewPortScale =  1 / mActivity.getResources().getDisplayMetrics().density;
				String htmlContent;
				// An image becomes a cover background of the html element; style 4 rounds all
				// corners, other styles only the top two.
				if(mInappJsonParser.contains("image")){
					if(layoutStyle == 4){
						htmlContent = "<style>html {border-radius:"+ (radius * viewPortScale) +"px;background: url("+mInappJsonParser.getJsonString("image")+") no-repeat center center fixed; -webkit-background-size: cover;" + "background-size: cover;}</style>";
					}else{
						htmlContent = "<style>html {border-top-left-radius:"+ (radius * viewPortScale) +"px;border-top-right-radius:"+ (radius * viewPortScale)+"px;background: url("+mInappJsonParser.getJsonString("image")+") no-repeat center center fixed; -webkit-background-size: cover;" + "background-size: cover;}</style>";
					}
				}else{
					// Types 0 and 2 (top and bottom banners) get the raw HTML in a centred div;
					// other types wrap it in a box of the in-app size in CSS pixels, with rounded,
					// clipped corners.
					if(type==2 || type == 0){
						htmlContent = "<style>*{margin:0;padding:0;-webkit-tap-highlight-color:rgba(255,255,255,0);}</style>"+
								"<div style='margin:0 auto;'>" +mInappJsonParser.getJsonString("html")+ "</div>";
					}else{
						htmlContent  = "<!DOCTYPE html><html><head><meta charset='UTF-8' /></head><body><style>"+
								"*{margin:0;padding:0;-webkit-tap-highlight-color:rgba(255,255,255,0);}"+
								"#wrapper{position:absolute;}#middle{border-radius:"+ (radius * viewPortScale)+"px;overflow:hidden;}"+
								"#box{width:"+ pixels[0] * viewPortScale +"px;height:"+ pixels[1] * viewPortScale +"px;background-color: #FFFFFF;}</style>"+
								"<div id='wrapper'><div id='middle'><div id='box'>" + mInappJsonParser.
								getJsonString("html") + "</div></div></div></body></html>";
					}
					mWebView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Any non-move event marks the dismissal as a web content tap (type 6)
							// and returns false so the WebView still handles it; move events are
							// consumed, which stops the content from scrolling.
							if (event.getAction() != MotionEvent.ACTION_MOVE) {
								dismissType = 6;
								dissmissedViaPlay =true;
								return false;
							}
							return true;
						}
					});
				}
				mWebView.browse(htmlContent, new InsiderView.Browsed() {
					
					@Override
					public void loaded() {
						contentLoadedListener.contentLoaded(mInflatedLayout);
					}
				},this);	
			}else{
				contentLoadedListener.contentLoaded(mInflatedLayout);
			}	
		}catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}

	}

	/**
	 * Starts the fade-out; the view itself is removed later in onAnimationEnd, which then sees
	 * inAppAlive false.
	 */
	public void destroy() {
		try {
			inAppAlive = false;
			animCreator(R.anim.fadeout,View.INVISIBLE);
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}
	public boolean isInAppAlive(){
		return inAppAlive;
	}

	private void createCloseBt(){
		try {
			TextView closeBt = (TextView) mInflatedLayout.findViewById(R.id.closeBt);
			closeBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Ignores clicks after destroy has begun, so a second click during the
						// fade-out does nothing.
						if(inAppAlive){
							if(!dissmissedViaPlay)
								dismissType = 5;
							destroy();
						}
					} catch (Exception e) {
						Insider.Instance.putErrorLog(e);
					}
				}
			});
			// Size, colour, position and glyph are applied only when the font asset loads; without
			// it the button keeps the layout's own text and style.
			Typeface fontAwesome = StaticUtils.getAsset(mActivity, "awesome.ttf");
			if(fontAwesome != null){
				// The size is a percentage of the screen width: closeSize 5 on a 1080 px screen
				// gives 54 px.
				closeBtHeight =  ((pixels[2] * mInappJsonParser.getJsonFloat("closeSize")) / 100);
				closeBt.setTextSize(TypedValue.COMPLEX_UNIT_PX,closeBtHeight);
				closeBt.setTypeface(fontAwesome);	

				if(mInappJsonParser.contains("closeColor")){
					closeBt.setTextColor(Color.parseColor(mInappJsonParser.getJsonString("closeColor")));
				}
				// Top banners set closeBtOnTop false, which moves the button to the bottom. The
				// cast depends on the parent of closeBt in each layout resource: FrameLayout for
				// style 5, RelativeLayout otherwise. A mismatch is caught and logged.
				if(!closeBtOnTop){
					if(layoutStyle==5){
						FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) closeBt.getLayoutParams();
						tvParams.gravity = Gravity.BOTTOM| Gravity.RIGHT;
						closeBt.setLayoutParams(tvParams);
					}else{
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)closeBt.getLayoutParams();
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						// Passing 0 clears the top-alignment rule from the layout resource,
						// otherwise both alignment rules would apply together.
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						closeBt.setLayoutParams(layoutParams);
					}
				}
				// Starts from the default glyph; the two named styles pick other glyphs, and any
				// other value keeps the default.
				if(mInappJsonParser.contains("closeStyle")){
					String btString = "\uf057";
					switch (mInappJsonParser.getJsonString("closeStyle")) {
					case "fa-times-circle-o":
						btString = "\uf05c";
						break;
					case "fa-times":
						btString = "\uf00d";
						break;
					default:
						break;
					}
					closeBt.setText(btString);
				}
				// Moves the button last in its parent's child order so it draws above its
				// siblings.
				closeBt.bringToFront();
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}

	}

	private void createButtonLayout(){
		try {
			// Skipped when buttonLayout is absent or 3, the no-button layout; ViewHelper gets
			// pixels to size the buttons and this as the dismiss target.
			if( mInappJsonParser.contains("buttonLayout") && mInappJsonParser.getJsonInt("buttonLayout") != 3)	
				ViewHelper.createButtonLayout(mInflatedLayout,mActivity,mInappJsonParser,pixels, this);
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}

	}

	/**
	 * Only the layouts with text need extra work here; image-only and HTML-only styles keep their
	 * resource layout.
	 */
	private void createBasedOnLayoutStyle(){
		try {
			if(layoutStyle!=-1){
				switch (layoutStyle) {
				case InappConfig.LAYOUT_IMAGE_ONLY:
					break;

				case InappConfig.LAYOUT_TITLE_AND_BODY_ONLY:
					setTitleAndBody();
					break;

				case InappConfig.LAYOUT_HTML_ONLY:
					break;

				case InappConfig.LAYOUT_IMAGE_ON_TOP:
					WebView mWebView = (WebView) mInflatedLayout.findViewById(R.id.htmlView);
					ViewGroup.LayoutParams wvParams = mWebView.getLayoutParams();
					// The image takes half the in-app height, for example 435 of 870 px; the
					// params object is changed in place before the view is attached.
					wvParams.height = (int) ((50 * pixels[1]) / 100);
					setTitleAndBody();
					break;

				case InappConfig.LAYOUT_IMAGE_ON_LEFT:
					layoutDirectionSetter(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.ALIGN_PARENT_RIGHT);
					setTitleAndBody();
					break;

				case InappConfig.LAYOUT_IMAGE_ON_RIGHT:
					layoutDirectionSetter(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.ALIGN_PARENT_LEFT);
					setTitleAndBody();
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}


	/**
	 * Puts a square image as tall as the in-app on one side and gives the scroll view the rest of
	 * the width: a 1080 by 208 px banner gets a 208 px image and an 872 px text area.
	 */
	private void layoutDirectionSetter(int imagePosition, int textPosition) {
		try {
			WebView mWebView = (WebView) mInflatedLayout.findViewById(R.id.htmlView);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixels[1], pixels[1]);
			layoutParams.addRule(imagePosition);
			mWebView.setLayoutParams(layoutParams);		
			ScrollView bottomContentSv = (ScrollView) mInflatedLayout.findViewById(R.id.bottomContentSv);
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(pixels[0] - pixels[1], pixels[1]);
			bottomParams.addRule(textPosition);
			bottomContentSv.setLayoutParams(bottomParams);
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}


	/**
	 * Picks size and gravity per type and stores the sizes in pixels; it must run after
	 * setInflatedLayout because the middle type wraps mInflatedLayout.
	 */
	private FrameLayout.LayoutParams getInAppParams(){
		FrameLayout.LayoutParams returnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		try {
			if(type!=-1){
				switch (type) {

				// Middle: 75% of the screen width and 50% of the height left after the status and
				// navigation bars, centred, inside a dimmed full-screen wrapper.
				case InappConfig.TYPE_MIDDLE:
					pixels = getPixels(75, 50);
					returnParams.gravity = Gravity.CENTER;
					createMiddleInappWrapper();
					break;

				case InappConfig.TYPE_TOP:
					// Top banner: full width and 12% of the usable height, placed below the status
					// bar, with the close button moved to the bottom.
					closeBtOnTop=false;
					pixels = getPixels(100, 12);
					returnParams.gravity = Gravity.TOP;
					returnParams.setMargins(0,StaticUtils.getStatusBarHeight(mDecorView),0,0);
					break;

				case InappConfig.TYPE_BOTTOM:		
					pixels = getPixels(100, 12);
					returnParams.gravity = Gravity.BOTTOM;
					returnParams.setMargins(0,0,0, StaticUtils.getNavigationBarHeight(mDecorView));
					break;

				case InappConfig.TYPE_FULL_SCREEN:		
					pixels = getPixels(100, 100);
					returnParams.gravity = Gravity.TOP;
					returnParams.setMargins(0,StaticUtils.getStatusBarHeight(mDecorView),0,0);
					break;

				default:
					break;
				}	
			}
			// Style 5 keeps match-parent width and wrap-content height; every other style takes
			// the computed pixel size.
			if(layoutStyle != 5 && (type != 0 || type != 2)){
				returnParams.width = pixels[0];	
				returnParams.height = pixels[1];
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
		return returnParams;
	}

	private void setTitleAndBody(){
		try {
			// Side margins are 4% of the in-app width, 32 px for 810 px; text sizes are
			// percentages of the screen width.
			int margin = (int) ((4 * pixels[0]) / 100);
			TextView titleTv = (TextView) mInflatedLayout.findViewById(R.id.headerTv);
			if(titleTv != null){
				// An empty header hides the view; a bad colour string makes Color.parseColor
				// throw, the catch logs it, and the body is not set up.
				if(mInappJsonParser.getJsonString("headerText").length() > 0){
					ViewHelper.textAttrSetter(titleTv,mInappJsonParser.getJsonString("headerText"),Color.parseColor(mInappJsonParser.getJsonString("headerColor")), mInappJsonParser.getJsonFloat("headerSize")*pixels[2]/100,mInappJsonParser.getJsonInt("headerWeight"));	
				}else{
					titleTv.setVisibility(View.GONE);
				}
				setMarginsBetween(titleTv,margin);
			}	

			TextView bodyTv = (TextView) mInflatedLayout.findViewById(R.id.bodyTv); 
			if(bodyTv !=null){
				if(mInappJsonParser.getJsonString("bodyText").length() > 0){
					ViewHelper.textAttrSetter(bodyTv,mInappJsonParser.getJsonString("bodyText"), Color.parseColor(mInappJsonParser.getJsonString("bodyColor")), mInappJsonParser.getJsonFloat("bodySize")*pixels[2]/100,mInappJsonParser.getJsonInt("bodyWeight"));
				}else{
					bodyTv.setVisibility(View.GONE);
				}
				setMarginsBetween(bodyTv,margin);
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}

	/**
	 * Requires LinearLayout params; a view in another parent type makes the cast throw, which is
	 * logged and leaves the margins unchanged.
	 */
	private void setMarginsBetween(View v, int margin){
		try {
			LinearLayout.LayoutParams paramsOfTv = (LinearLayout.LayoutParams) v.getLayoutParams();
			paramsOfTv.setMargins(margin, 0, margin, 0);
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}

	/**
	 * Wraps the in-app in a full-screen frame that dims the screen and consumes every touch, so
	 * the activity beneath gets none. mInflatedLayout then points to the wrapper, so addView and
	 * removeView act on the whole overlay.
	 */
	private void createMiddleInappWrapper(){	
		try {
			FrameLayout frameInappLayout = new FrameLayout(mActivity);
			FrameLayout.LayoutParams frameInappParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			if(mInappJsonParser.contains("overlayColor")){
				int color = Color.parseColor(mInappJsonParser.getJsonString("overlayColor"));
				// Keeps the overlay colour's RGB but fixes alpha at 179 of 255, about 70% opacity.
				frameInappLayout.setBackgroundColor(Color.argb(179, Color.red(color), Color.green(color), Color.blue(color)));
			}
			frameInappParams.setMargins(0,0,0,StaticUtils.getNavigationBarHeight(mDecorView));
			frameInappLayout.setLayoutParams(frameInappParams);
			frameInappLayout.addView(mInflatedLayout);
			frameInappLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			mInflatedLayout = frameInappLayout;
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}

	/**
	 * Returns {width, height, screenWidth, screenHeight} in pixels; the height percentage
	 * applies to the screen height minus the status and navigation bars.
	 */
	private int[] getPixels(float widthPercentage, float heightPercentage){
		try {
			// Example: a 1080x1920 decor view with a 60 px status bar and a 120 px navigation bar,
			// at 75% and 50%, gives {810, 870, 1080, 1920}. A decor view not yet laid out reports
			// size 0.
			int width = mDecorView.getWidth();	
			int height = mDecorView.getHeight();

			width = (int) ((width * widthPercentage) /100);
			height = (int) (((height - (StaticUtils.getStatusBarHeight(mDecorView)+StaticUtils.getNavigationBarHeight(mDecorView))) * heightPercentage) /100);

			return new int[]{width,height,mDecorView.getWidth(),mDecorView.getHeight()};
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
		// On any failure all four values are 0, which makes the in-app zero-sized.
		return new int[]{0,0,0,0};
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			// Fade-ins also end here, so the view is removed only after a fade-out, when
			// inAppAlive is false.
			if(!inAppAlive){
				mDecorView.removeView(mInflatedLayout);
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Collects the settings for one in-app and keeps the instance it creates, so show can be
	 * called on the Builder.
	 */
	public static class Builder{
		private JSONObject mContent;
		/**
		 * Fade-in and fade-out duration in milliseconds.
		 */
		private int mDelay = InappConfig.INAPP_DEFAULT_DELAY;
		/**
		 * Wait before the view is built, in seconds.
		 */
		private int mDelaySeconds = 0;
		private String mShowType;
		/**
		 * Set by create; Builder.show calls through it, so create must run first or show throws a
		 * NullPointerException.
		 */
		private Inapp inapp;
		private int mVariantId = 0;
		private int mPriority = 0;
		private int mInappId = 0;

		public Builder setContent(JSONObject content){
			mContent = content;
			return this;
		}

		
		public Builder setDelay(int delay){
			mDelay = delay;
			return this;
		}

		public Builder setTrigger(String trigger){
			return this;
		}

		
		public Builder showAfter(int seconds){
			mDelaySeconds=seconds;
			return this;
		}
		
		public Builder setVariantId(int variantId){
			mVariantId = variantId;
			return this;
		}
		
		public Builder setShowType(String showType){
			mShowType = showType;
			return this;
		}
		
		public Builder setInappId(int inappId){
			mInappId = inappId;
			return this;
		}
		
		public Builder setPriority(int priority){
			mPriority = priority;
			return this;
		}

		public Inapp create(){
			this.inapp = new Inapp(this);
			return this.inapp;
		}

		public void show(Activity activity,boolean increaseCount){
			inapp.show(activity,increaseCount);
		}

	}


	/**
	 * Returns an empty object until at least one impression is counted.
	 */
	public JSONObject getLog() {
		JSONObject returnJson = new JSONObject();
		try {
			if(impressionCount>0){
				try {
					returnJson.put("inapp_id",mBuilder.mInappId);
					returnJson.put("variant_id",mBuilder.mVariantId);
					returnJson.put("impression_count",impressionCount);
					returnJson.put("dismiss_type",dismissType);		
				} catch (Exception e) {
					Insider.Instance.putErrorLog(e);
				}
			}
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
		return returnJson;
	}


	@Override
	public void dismiss(int disType, int action, String actionHelper) {
		try {
				dismissType = disType;
				switch (action) {
				case InappConfig.COPY_TEXT:
					StaticUtils.setClipboard(mActivity,actionHelper);
					break;
				case InappConfig.OPEN_SETTINGS:
				case InappConfig.PUSH_PERMISSION:
					try {
						// Opens this app's settings screen; if that throws, the error is logged
						// and the list of all applications opens instead.
						Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:"+mActivity.getPackageName()));
						mActivity.startActivity(intent);
					} catch (Exception e) {
						Insider.Instance.putErrorLog(e);
						Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
						mActivity.startActivity(intent); 
					}
					break;	
				case InappConfig.DEEP_LINK:
					// Opens actionHelper as a URI; if starting the activity throws, destroy is
					// skipped and the outer catch logs the error.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(actionHelper));
					mActivity.startActivity(intent);
					break;

				default:
					break;
				}
				destroy();
		} catch (Exception e) {
			Insider.Instance.putErrorLog(e);
		}
	}
}

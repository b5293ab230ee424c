/*
 * Integer codes shared by the in-app JSON and Inapp: layoutStyle picks a layout_style_<n> resource
 * and type picks position and size. buttonLayout 3 means no buttons, and the action codes pick
 * what dismiss does. INAPP_DEFAULT_DELAY is the fade duration in milliseconds.
 */
package com.pelteno.insider.inapps;

public class InappConfig {
	public static final int INAPP_DEFAULT_DELAY = 400;

	public static final int LAYOUT_TITLE_AND_BODY_ONLY = 0;
	public static final int LAYOUT_IMAGE_ON_LEFT = 1;
	public static final int LAYOUT_IMAGE_ON_RIGHT = 2;
	public static final int LAYOUT_IMAGE_ON_TOP = 3;
	public static final int LAYOUT_IMAGE_ONLY = 4;
	public static final int LAYOUT_HTML_ONLY = 5;
	
	public static final int TYPE_TOP = 0;
	public static final int TYPE_MIDDLE = 1;
	public static final int TYPE_BOTTOM = 2;
	public static final int TYPE_FULL_SCREEN= 3;
	
	public static final int BUTTON_SINGLE = 0;
	public static final int BUTTON_DOUBLE_STACKED = 1;
	public static final int BUTTON_DOUBLE_ADJACENT = 2;
	public static final int BUTTON_NONE = 3;
	
	public static final int COPY_TEXT = 0;
	public static final int OPEN_SETTINGS = 1;
	public static final int PUSH_PERMISSION = 2;
	public static final int DEEP_LINK = 3;

}

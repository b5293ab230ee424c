/*
 * Displays an advert image in a web view with zoom and built-in zoom controls turned on. An image
 * loads either from a local file, turned into a URI first, or from a URL string passed straight to
 * the web view.
 */
package com.quaranex.irr.android.widget.view.listings;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;

public class AdImageViewer extends WebView {

    public AdImageViewer(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initUI();
    }

    public AdImageViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public AdImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AdImageViewer(Context context) {
        super(context);
        initUI();
    }
    
    /**
     * Uri.fromFile gives a file-scheme URI string, which loadUrl then opens like any other
     * address.
     */
    public void loadImage(File file) {
          loadUrl(Uri.fromFile(file).toString());  
    }
    
    public void loadImage(String url) {
        loadUrl(url);
    }
    
    /**
     * Called by all four constructors, so zoom is enabled whichever one the layout or code uses.
     */
    private void initUI() {
       this.getSettings().setBuiltInZoomControls(true);
       this.getSettings().setSupportZoom(true);
    }
}

/*
 * Binds one Category to a short list row, showing only its name.
 */
package com.quaranex.irr.android.screen.generic;

import android.view.View;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.Category;

import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.widget.ListHolder;

@InjectContent(R.layout.list_item_category_short) public class CategoryHolder extends ListHolder<Category>
{
    @InjectView(R.id.title) private TextView title;

    /**
     * Writes category_name into the injected title view and returns the row's root view, which
     * ListHolder supplies.
     */
    @Override public View set(Category data)
    {
        title.setText(data.category_name);
        return mRootView;
    }
}

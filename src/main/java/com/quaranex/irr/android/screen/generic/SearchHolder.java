/*
 * Binds a saved search from Favorites to a list row, with its request text as the title and its
 * description as the subtitle.
 */
package com.quaranex.irr.android.screen.generic;

import android.view.View;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.Favorites;

import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.widget.ListHolder;

@InjectContent(R.layout.list_item_search) public class SearchHolder extends ListHolder<Favorites.Search>
{
    @InjectView(R.id.title) private TextView title;
    @InjectView(R.id.subtitle) private TextView subtitle;

    /**
     * The row is rebound on reuse, so both fields are set on every call; data must not be null.
     */
    @Override public View set(Favorites.Search data)
    {
        title.setText(data.request);
        subtitle.setText(data.description);
        return mRootView;
    }
}

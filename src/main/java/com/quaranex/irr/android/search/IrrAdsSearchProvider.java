/*
 * Keeps recent search queries for the search suggestions framework, registered under AUTHORITY in
 * query-only mode; AUTHORITY must match the provider's declared authority.
 */
package com.quaranex.irr.android.search;

import android.content.SearchRecentSuggestionsProvider;

public class IrrAdsSearchProvider extends SearchRecentSuggestionsProvider
{
    public final static String AUTHORITY = "com.quaranex.irr.android.search.IrrAdsSearchProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public IrrAdsSearchProvider()
    {
        setupSuggestions(AUTHORITY, MODE);
    }
}

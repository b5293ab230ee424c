/*
 * Callback for an object told which category was chosen and by which fragment.
 */
package com.quaranex.irr.android.screen.ads;

import android.support.v4.app.Fragment;

import com.quaranex.irr.android.api.models.Category;

public interface CategorySelector
{
    void onCategorySelected(Fragment fragment, Category category);
}

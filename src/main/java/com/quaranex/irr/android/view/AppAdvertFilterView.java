/*
 * A NavigationView panel for filtering adverts, with a sort spinner and a list of search fields
 * built from a field description fetched through the API for a leaf category. setCategoryRegion
 * starts an ApiRequest, and the response builds a SearchFieldAdapter whose views fill fieldLayout.
 * The apply button passes the adapter's field values to the ISearchHandler. The clear button
 * rebuilds the adapter from the last response and resets the sort. Region requests from the
 * adapter go to the same handler.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.adapter.SearchFieldAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.categories.IrrFieldsSearchRequest;
import com.quaranex.irr.android.api.response.categories.IrrFieldsSearchResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppAdvertFilterView extends NavigationView implements SearchFieldAdapter.SearchHandler {

  /**
   * Sort keys sent to the handler; each index pairs with the label at the same index in
   * sortByLabels.
   */
  public static final String[] sortByChoices = {
      "quality_index:desc",
      "date_sort:desc",
      "date_sort:asc",
      "price:asc",
      "price:desc",
      "distance_km:asc",
      "geo_distance:asc"
  };

  /**
   * These labels are read from App resources when the class is initialized, so App.shared() must
   * be ready by then.
   */
  public static final String[] sortByLabels = {
      App.shared().getResources().getString(R.string.sort_by_relevancy),
      App.shared().getResources().getString(R.string.sort_by_newest),
      App.shared().getResources().getString(R.string.sort_by_oldest),
      App.shared().getResources().getString(R.string.sort_by_lowest_price),
      App.shared().getResources().getString(R.string.sort_by_highest_price),
      App.shared().getResources().getString(R.string.sort_by_nearest),
      App.shared().getResources().getString(R.string.sort_by_nearest_street)
  };

  @BindView(R.id.fieldLayout)
  LinearLayout fieldLayout;

  @BindView(R.id.sortByView)
  AppSpinnerView sortByView;

  @BindView(R.id.setFieldsButtton)
  AppButton setFieldsButtton;

  @BindView(R.id.clearFieldsButton)
  AppButton clearFieldsButton;

  public interface ISearchHandler {
    void setSearchFields(Map<String, String> fieldValues);
    void setSortBy(String value);
    void requestRegion();
  }

  /**
   * Optional host activity; while it is null, setCategoryRegion uses the activity that App reports
   * as visible.
   */
  private BaseActivity activity;
  private ISearchHandler handler;
  /**
   * The last category and region passed to setCategoryRegion, read by the field request and by the
   * clear button.
   */
  private IrrCategoryModel category;
  private IrrRegionModel region;
  private SearchFieldAdapter adapter;
  /**
   * The last field response, kept so the clear button can rebuild an adapter without a new
   * request.
   */
  private IrrFieldsSearchResponse fields;


  public void setSearchHandler(ISearchHandler _handler) {
    this.handler = _handler;
  }

  public void setBaseActivity(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }

  @Override
  public void requestRegion() {
    if (handler != null) {
      handler.requestRegion();
    }

  }



  public void setCategoryRegion(IrrCategoryModel _category, IrrRegionModel _region) {
    category = _category;
    region = _region;

    // Only a leaf category starts a field request; otherwise the previous fields and adapter stay
    // as they were.
    if (category != null && category.isLeaf()) {
      BaseActivity activity;
      if (this.activity == null) {
        activity = App.shared().getVisibleActivity();
      } else {
        activity = this.activity;
      }

      final BaseActivity requestActivity = activity;
      new ApiRequest<IrrFieldsSearchResponse>(activity) {

        @Override
        protected IrrFieldsSearchResponse makeRequest(IApi api) throws ApiException, NetworkException {
          IrrFieldsSearchRequest request;
          // The request uses the view's current category and region fields, and sends a null
          // category as null.
          if (AppAdvertFilterView.this.category != null) {
            request = new IrrFieldsSearchRequest(AppAdvertFilterView.this.category.getCategory());
          } else {
            request = new IrrFieldsSearchRequest(null);
          }
          if (AppAdvertFilterView.this.region != null) {
            request.setRegion(AppAdvertFilterView.this.region.getRegion());
          }
          IrrFieldsSearchResponse resp = api.categories().fieldsSearch(request);
          return resp;
        }

        @Override
        protected void gotResponse(IrrFieldsSearchResponse response) {
          // The response is saved for the clear button, and a new adapter replaces the old one
          // before the rows in fieldLayout are rebuilt.
          fields = response;
          adapter = new SearchFieldAdapter(requestActivity, response, AppAdvertFilterView.this.category != null ? AppAdvertFilterView.this.category.getCategory() : "");
          adapter.setSearchHandler(AppAdvertFilterView.this);
          if (AppAdvertFilterView.this.region != null) {
            adapter.setRegion(AppAdvertFilterView.this.region);
          }
          ViewUtil.setAdapter(fieldLayout, adapter);
        }
      };
    }
  }

  public AppAdvertFilterView(Context context) {
    this(context, null, 0);
  }

  public AppAdvertFilterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AppAdvertFilterView(Context _context, AttributeSet attrs, int defStyleAttr) {
    super(_context, attrs, defStyleAttr);
    inflate(getContext(), R.layout.appadvertfilterview, this);
    ButterKnife.bind(this);

    // The spinner lists sortByLabels in order, so its selected index picks the key at the same
    // index in sortByChoices.
    sortByView.setOptions(new ArrayList<String>(Arrays.asList(sortByLabels)));
    sortByView.setOnSelectionChangedListener(new AppSpinnerView.OnSelectionChangedListener() {
      @Override
      public void onSelectionChanged(AppSpinnerView appSpinnerView) {
        // For example, selecting index 3 sends "price:asc" to the handler.
        handler.setSortBy(sortByChoices[appSpinnerView.getSelectedIndex()]);
      }
    });

    setFieldsButtton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (handler != null) {
          // Before any field response has arrived, applying sends an empty map.
          if (adapter != null) {
            handler.setSearchFields(adapter.getFieldValues());
          } else {
            handler.setSearchFields(new HashMap<String, String>());
          }
        }
      }
    });

    clearFieldsButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Rebuilds the rows from the saved response instead of making a new request.
        adapter = new SearchFieldAdapter(activity, fields, category != null ? category.getCategory() : "");
        adapter.setSearchHandler(AppAdvertFilterView.this);
        if (handler != null) {
          // The sort goes back to index 0, "quality_index:desc", in both the handler and the
          // spinner.
          handler.setSortBy(AppAdvertFilterView.sortByChoices[0]);
        }
        sortByView.setSelectedIndex(0);
        ViewUtil.setAdapter(fieldLayout, adapter);

        if (handler != null ) {
          // The empty field map is sent last, so the handler receives the cleared fields after the
          // sort reset.
          handler.setSearchFields(new HashMap<String, String>());
        }

      }
    });


  }
}

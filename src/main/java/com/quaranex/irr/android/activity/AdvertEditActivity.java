/*
 * Screen for writing a new classified advert or editing an existing one, then submitting it to the
 * API. onCreate fills the form either from an advert passed in the intent or with defaults, and
 * the category, region and image pickers report back through onActivityResult with request codes
 * 0, 1 and 2. Choosing a category fetches that category's extra fields and rebuilds them as views
 * through AdvertFieldAdapter. Images are tracked as server URLs, a set of deleted URLs and newly
 * picked bitmaps, from which imagesUpdated rebuilds one preview list that the image adapter's
 * callbacks index into. saveAdvert validates the form, requires a session, writes new bitmaps to
 * temporary JPEG files and sends an add or edit request, then hands back the saved advert.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.adapter.AdvertFieldAdapter;
import com.quaranex.irr.android.adapter.AdvertImageEditAdapter;
import com.quaranex.irr.android.adapter.AdvertImageEditAdapter.ImageItem;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertEditRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertSubmitRequest;
import com.quaranex.irr.android.api.request.categories.IrrFieldsPostRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertAddAndEditResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementShortModel;
import com.quaranex.irr.android.api.response.categories.IrrFieldsPostAndEditResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.util.ImageUtil;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppButton;
import com.quaranex.irr.android.view.AppButtonField;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;
import com.quaranex.irr.android.view.AppTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements the image adapter's callbacks, so deletions, rotations and add presses from the
 * preview row come back here.
 */
public class AdvertEditActivity extends BaseActivity implements AdvertImageEditAdapter.ImageEditingListener {
	@BindView(R.id.actionBar)
	AppActionBar actionBar;
	@BindView(R.id.image_pager_layout)
	FrameLayout imagePagerLayout;
	@BindView(R.id.image_pager)
	RecyclerView imageRecycler;
	@BindView(R.id.image_add_layout)
	FrameLayout imagePlaceholder;
	@BindView(R.id.title_view)
	AppTextField titleView;
	@BindView(R.id.description_view)
	AppTextField descriptionView;
	@BindView(R.id.customFields)
	LinearLayout customFields;

	@BindView(R.id.price_view)
	AppTextField priceView;
	@BindView(R.id.currency_view)
	AppSpinnerView currencyView;
	@BindView(R.id.category_view)
	AppButtonField categoryView;
	@BindView(R.id.region_view)
	AppButtonField regionView;
	@BindView(R.id.agree_with_policy)
	CheckBox agreeWithPolicy;
	@BindView(R.id.inspect_policy)
	AppTextView inspectPolicy;
	@BindView(R.id.save)
	AppButton save;

	/**
	 * The advert being edited; for a new advert it is an empty model, and after a successful save
	 * it is replaced by the server's copy.
	 */
	private IrrAdvertisementModel advert;
	private String advertType;
	/**
	 * Current category and region selections; saveAdvert refuses to submit while either one is
	 * null or empty.
	 */
	private String categoryUrl;
	private String regionUrl;
	/**
	 * Chooses between the add and the edit request; set true only when no advert came in the
	 * intent, and set false after a successful save.
	 */
	private boolean newAdvert = false;

	private int imageWidth = 0;
	/**
	 * Set when a save was attempted without a session, so onResume retries the save once the user
	 * returns logged in.
	 */
	private boolean saveOnResume = false;

	/**
	 * Image state: addedImages holds bitmaps picked on this screen, existingImages the advert's
	 * server URLs, and deletedImages the URLs the user removed, which the edit request also sends.
	 * previewImages is rebuilt from all three by imagesUpdated, as the remaining URLs followed by
	 * the added bitmaps, and adapter positions index into it.
	 */
	private List<Bitmap> addedImages = new ArrayList<>();
	private List<String> existingImages = new ArrayList<>();
	private HashSet<String> deletedImages = new HashSet<>();
	private List<ImageItem> previewImages = new ArrayList<>();

	/**
	 * Built only when a category's field response arrives; saveAdvert reads the custom field
	 * values from it.
	 */
	private AdvertFieldAdapter fieldAdapter;

	/**
	 * Opens the editor without the session check or the coordinate cleanup that startForResult
	 * does; a null advert opens an empty form.
	 */
	public static void start(Activity activity, IrrAdvertisementModel advert) {
		IntentBuilder ib = new IntentBuilder(AdvertEditActivity.class);
		if (advert != null) {
			ib.putObject("advert", advert);
		}
		ib.start(activity);
	}

	/**
	 * With no session, the login screen opens instead and the editor is not started.
	 */
	public static void startForResult(Activity activity, IrrAdvertisementModel advert, int requestCode) {
		if (App.shared().hasSession()) {
			IntentBuilder ib = new IntentBuilder(AdvertEditActivity.class);
			if (advert != null) {
				// NaN coordinates are replaced with 0.0 on the caller's own model before it is put
				// into the intent, so the carried object holds no NaN values.
				if (Double.isNaN(advert.getGeoLat())) {
					advert.setGeoLat(0.0);
				}
				if (Double.isNaN(advert.getGeoLng())) {
					advert.setGeoLng(0.0);
				}
				ib.putObject("advert", advert);
			}
			ib.startForResult(activity, requestCode);
		}
		else {
			LoginActivity.start(activity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968603);
		// Binding must come before any use of the view fields below; until then they are null.
		ButterKnife.bind(this);

		imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		Resources res = getResources();
		List<String> currencyTexts = new ArrayList<>();
		// Options follow the order of App.currencyStringIds, and saveAdvert maps the chosen index
		// into App.currenciesKeys, so the two arrays must line up index by index.
		for (int id: App.currencyStringIds) {
			currencyTexts.add(res.getString(id));
		}
		currencyView.setOptions(currencyTexts);

		advert = getObjectExtra("advert", IrrAdvertisementModel.class);
		// No advert in the intent means a new one: the model gets empty lists for custom fields
		// and both phone lists, the first currency is selected, and the app's default region is
		// preselected if there is one.
		if (advert == null) {
			actionBar.setTitle(getResources().getString(2131230831));
			advert = new IrrAdvertisementModel();
			advert.setGroupCustomFields(new ArrayList<>());
			advert.setPhone(new ArrayList<>());
			advert.setPhone2(new ArrayList<>());
			newAdvert = true;
			currencyView.setSelectedIndex(0);
			IrrRegionModel defaultRegion = App.shared().getRegion();
			if (defaultRegion != null) {
				regionUrl = defaultRegion.getRegion();
				regionView.setText(defaultRegion.getFullName());
			}
		}
		else {
			actionBar.setTitle(getResources().getString(2131230843));
			titleView.setText(advert.getTitle());
			descriptionView.setText(advert.getText());
			priceView.setText(advert.getPrice().toString());
			int currencyId = 0;
			String currencyKey = advert.getCurrency();
			// Looks for the advert's currency key; the last matching index wins, and no match
			// leaves index 0. For example, a key equal to currenciesKeys[2] selects option 2.
			for (int i = 0; i < App.currenciesKeys.length; i++) {
				if (App.currenciesKeys[i].equals(currencyKey)) {
					currencyId = i;
				}
			}
			currencyView.setSelectedIndex(currencyId);
			if (advert.getRegionUrl() != null) {
				regionUrl = advert.getRegionUrl();
				regionView.setText(advert.getRegion());
			}
			// A known category immediately triggers the fetch of its custom fields, using the
			// region set just above.
			if (advert.getCategoryUrl() != null) {
				categoryView.setText(advert.getCategory());
				categoryUrl = advert.getCategoryUrl();
				advertType = advert.getAdvertType();
				categorySelected(categoryUrl, advertType);
			}

			List<IrrAdvertisementShortModel.Image> images = advert.getImages();
			if (images != null) {
				for (IrrAdvertisementShortModel.Image image: images) {
					existingImages.add(image.getMobile());
				}
				// The preview is built only when there are server images; otherwise the
				// placeholder keeps its layout state.
				if (existingImages.size() > 0) {
					imagesUpdated(false);
				}
			}
		}

		imagePlaceholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onImageAddPressed();
			}
		});
		categoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request codes 0, 1 and 2 used by these pickers are the ones onActivityResult
				// dispatches on.
				CategoryActivity.startForCategory(AdvertEditActivity.this, 0);
			}
		});
		regionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LocationChooserActivity.startForRegion(AdvertEditActivity.this, 1);
			}
		});
		inspectPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UrlActivity.start(AdvertEditActivity.this, "http://classifieds.example/terms/ps/", getResources()
					.getString(2131230941));
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAdvert();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes a save that was interrupted by the login screen; the flag is cleared first so
		// the retry happens only once.
		if (saveOnResume && App.shared().hasSession()) {
			saveOnResume = false;
			saveAdvert();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// Category result: an OK result without a category clears the selection, and
		// categorySelected is still called so the field list is fetched for the new state.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK && result != null) {
				IrrCategoryModel category = IntentUtil.getObjectExtra(result, "category", IrrCategoryModel.class);
				if (category != null) {
					categoryView.setText(category.getCategoryName());
					categoryUrl = category.getCategory();
					advertType = category.getAdvertType();
				}
				else {
					categoryView.setText("");
					categoryUrl = null;
					advertType = null;
				}
				categorySelected(categoryUrl, advertType);
			}
		}
		else if (requestCode == 1) {
			// Region result: the same clearing applies, but a region change does not refetch the
			// custom fields.
			if (resultCode == RESULT_OK && result != null) {
				IrrRegionModel region = IntentUtil.getObjectExtra(result, "region", IrrRegionModel.class);
				if (region != null) {
					regionView.setText(region.getFullName());
					regionUrl = region.getRegion();
				}
				else {
					regionView.setText("");
					regionUrl = null;
				}
			}
		}
		else if (requestCode == 2) {
			// Image result: the result code is not checked; a bitmap is added only when the intent
			// carries an id that RequestImageActivity resolves to a bitmap.
			String bitmapId = null;
			if (result != null) {
				bitmapId = result.getStringExtra("bitmapId");
			}
			if (bitmapId != null) {
				Bitmap bitmap = RequestImageActivity.getBitmap(bitmapId);
				if (bitmap != null) {
					addedImages.add(bitmap);
					imagesUpdated(true);
				}
			}
		}
	}

	@Override
	public void onImageDeleted(int position) {
		// The position indexes previewImages. A picked bitmap is simply dropped, while a server
		// image is only marked deleted so the edit request can remove it.
		ImageItem item = previewImages.get(position);
		if (item.isBitmap()) {
			addedImages.remove(item.getBitmap());
		}
		else {
			deletedImages.add(item.getImageUrl());
		}
		imagesUpdated(false);
	}

	@Override
	public void onImageRotated(int position) {
		// added bitmaps follow the remaining url images in the preview list
		int addedPosition = Math.max(position - (previewImages.size() - addedImages.size()), 0);
		// The rotated copy replaces the bitmap at the same index of addedImages before the preview
		// is rebuilt.
		Bitmap bitmap = ImageUtil.getRotatedBitmap(addedImages.get(addedPosition), 1);
		addedImages.set(addedPosition, bitmap);
		imagesUpdated(false);
	}

	@Override
	public void onImageAddPressed() {
		// The limit counts server and added images together; with 7 server images and 3 added
		// ones, a further press shows a message instead of opening the picker.
		if (previewImages.size() >= 10) {
			showMessage(2131230972);
		}
		else {
			RequestImageActivity.start(this, 2);
		}
	}

	private void saveAdvert() {
		String title = titleView.getText().toString();
		String description = descriptionView.getText().toString();
		String currency = App.currenciesKeys[currencyView.getSelectedIndex()];

		// An empty or non-numeric price leaves price at 0, which the checks below reject like a
		// missing price; for example, "12a" puts focus on the price field.
		long price = 0L;
		try {
			price = Long.parseLong(priceView.getText().toString(), 10);
		}
		catch (Exception exception) {
			// don't care
		}

		// Checks run in order and only the first failure is reported: title, description, price,
		// category, region, then the policy checkbox.
		if (title.equals("")) {
			titleView.requestFocus();
			showMessage(2131230968);
		}
		else if (description.equals("")) {
			descriptionView.requestFocus();
			showMessage(2131230968);
		}
		else if (description.equals("")) {
			descriptionView.requestFocus();
			showMessage(2131230968);
		}
		else if (price == 0L) {
			priceView.requestFocus();
			showMessage(2131230968);
		}
		else if (categoryUrl == null || categoryUrl.equals("")) {
			showMessage(2131230976);
		}
		else if (regionUrl == null || regionUrl.equals("")) {
			showMessage(2131230977);
		}
		else if (!agreeWithPolicy.isChecked()) {
			showMessage(2131230916);
		}
		else {
			Map<String, Object> fieldValues = null;
			// getFieldValues may throw, and its message is shown as is before the save is
			// abandoned.
			try {
				fieldValues = fieldAdapter.getFieldValues();
			} catch (Exception e) {
				e.printStackTrace();
				showMessage(e.getMessage());
				return;
			}

			final Map<String, Object> customFields = fieldValues;

			// Without a session, the flag makes onResume repeat this whole save after login.
			if (App.shared().hasSession()) {
				IrrBaseAdvertSubmitRequest.AdvertNameValueContainer container = new IrrBaseAdvertSubmitRequest.AdvertNameValueContainer();

				// Only custom values whose string form is non-empty are sent; nulls and empty
				// strings are left out of the container.
				for (String key: customFields.keySet()) {
					Object obj = customFields.get(key);
					if (obj != null) {
						String val = obj.toString();
						if (val != null && !val.equals("")) {
							container.put(key, val);
						}
					}
				}

				// The fixed form values go in after the custom fields, with the price as its
				// decimal string and the currency as the key at the spinner's index rather than
				// the text shown.
				container.put("title", title);
				container.put("text", description);
				container.put("price", Long.toString(price));
				container.put("currency", currency);

				IrrBaseAdvertSubmitRequest request;

				try {
					// A new advert is added under the chosen category, region and type; an
					// existing one is edited by id and carries the collected deleted image URLs.
					if (newAdvert) {
						IrrAdvertAddRequest addRequest = new IrrAdvertAddRequest(categoryUrl, regionUrl, advertType, container);
						addRequest.setSourceFrom(9);
						request = addRequest;
					}
					else {
						IrrAdvertEditRequest editRequest = new IrrAdvertEditRequest(advert.getId(), container);
						editRequest.setDeletedImages(new ArrayList<>(deletedImages));
						request = editRequest;
					}
				}
				catch (UnsupportedEncodingException e) {
					// Either request constructor may throw on encoding; the save then stops with a
					// message and nothing is sent.
					e.printStackTrace();
					showMessage(2131230810);
					return;
				}

				request.setAuthToken(App.shared().getToken());

				// Each added bitmap is written as a JPEG at quality 70 to a temporary file in the
				// external cache directory, and those files are attached to the request.
				final List<File> files = new ArrayList<>();
				for (Bitmap bitmap: addedImages) {
					try {
						File file = File.createTempFile("irr_temp_", ".jpg", getExternalCacheDir());
						FileOutputStream stream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
						stream.flush();
						stream.close();
						files.add(file);
					} catch (IOException e) {
						e.printStackTrace();
						showMessage(2131230810);
						return;
					}
				}
				request.setImages(files);

				// Final copy for the anonymous request; makeRequest casts it by the same newAdvert
				// flag that chose its type, so the cast matches.
				final IrrBaseAdvertSubmitRequest finalRequest = request;
				new ApiRequest<IrrAdvertAddAndEditResponse>(this) {
					@Override
					protected IrrAdvertAddAndEditResponse makeRequest(IApi api) throws ApiException, NetworkException {
						if (newAdvert) {
							return api.advertisements().advertAdd((IrrAdvertAddRequest) finalRequest);
						}
						else {
							return api.advertisements().advertEdit((IrrAdvertEditRequest) finalRequest);
						}
					}

					@Override
					protected void gotResponse(IrrAdvertAddAndEditResponse response) {
						// The temporary files are removed on both the success path and the failure
						// path once the request has finished.
						for (File file: files) {
							file.delete();
						}

						advert = response.getAdvertisement();
						newAdvert = false;
						showMessage(2131230979);

						Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));

						// When started for a result, the saved advert goes back to the caller;
						// otherwise the advert screen opens. Either way this editor finishes.
						if (getCallingActivity() != null) {
							setResult(RESULT_OK, new IntentBuilder().putObject("advert", advert).getIntent());
						}
						else {
							AdvertActivity.start(AdvertEditActivity.this, advert);
						}

						finish();
					}

					@Override
					protected void gotException(Exception exception, int code) {
						for (File file: files) {
							file.delete();
						}
						super.gotException(exception, code);
					}
				};
			}
			else {
				saveOnResume = true;
				LoginActivity.start(this);
			}
		}
	}

	@SuppressWarnings("ConstantConditions")
	private void imagesUpdated(boolean added_new) {
		// The horizontal scroll is saved and restored around the rebuild so the row keeps its
		// place.
		int pos = imageRecycler.getScrollX();

		// URLs go through a HashSet, so deleted ones drop out and duplicates collapse, but their
		// preview order follows set iteration rather than the advert's order; added bitmaps always
		// come after them.
		HashSet<String> previewUrls = new HashSet<>();
		for (String imageUrl: existingImages) {
			previewUrls.add(imageUrl);
		}
		for (String imageUrl : deletedImages) {
			previewUrls.remove(imageUrl);
		}

		previewImages = new ArrayList<>();
		for (String imageUrl: previewUrls) {
			previewImages.add(new ImageItem(imageUrl));
		}
		for (Bitmap bitmap: addedImages) {
			previewImages.add(new ImageItem(bitmap));
		}
		// The adapter is created on the first call only; later calls just pass it the new list.
		AdvertImageEditAdapter adapter = (AdvertImageEditAdapter) imageRecycler.getAdapter();
		if (adapter == null) {
			AdvertImageEditAdapter newAdapter = new AdvertImageEditAdapter(this);
			newAdapter.setImageItems(previewImages);
			newAdapter.setOnImageDeletedListener(this);
			imageRecycler.setAdapter(newAdapter);
		}
		else {
			AdvertImageEditAdapter currentAdapter = (AdvertImageEditAdapter) imageRecycler.getAdapter();
			currentAdapter.setImageItems(previewImages);
		}
		imageRecycler.setScrollX(pos);
		// An empty preview shows the add placeholder in place of the image row.
		if (previewImages.size() > 0) {
			imagePlaceholder.setVisibility(View.GONE);
			imagePagerLayout.setVisibility(View.VISIBLE);
		}
		else {
			imagePlaceholder.setVisibility(View.VISIBLE);
			imagePagerLayout.setVisibility(View.GONE);
		}
	}

	private void categorySelected(String categoryUrl, String advertType) {
		// Stored on the field because makeRequest reads this.advertType together with the current
		// regionUrl field, while the category comes from the parameter.
		this.advertType = advertType;
		new ApiRequest<IrrFieldsPostAndEditResponse>(this) {
			@Override
			protected IrrFieldsPostAndEditResponse makeRequest(IApi api) throws ApiException, NetworkException {
				return api.categories().fieldsPost(new IrrFieldsPostRequest(regionUrl, categoryUrl, AdvertEditActivity.this.advertType));
			}

			@Override
			protected void gotResponse(IrrFieldsPostAndEditResponse response) {
				// Replaces fieldAdapter, which saveAdvert reads, and passes it the advert model
				// along with the response; each adapter item then becomes one view in
				// customFields.
				fieldAdapter = new AdvertFieldAdapter(AdvertEditActivity.this, response, advert);
				// drop the views of a previously chosen category
				customFields.removeAllViews();
				for (int i = 0; i < fieldAdapter.getCount(); i++) {
					customFields.addView(fieldAdapter.getView(i, null, null));
				}
			}
		};
	}
}

/*
 * Builds the ad-publishing form for one category. It fetches that category's field definitions for
 * the user's region, then fills the root layout with a photo strip, the shown field groups, the
 * contact fields and the preview/submit buttons. Each row holds its Field as a tag and each Field
 * holds its row, so the dialogs and editor fragments update a Field in place, redraw its row
 * through setupItem and clear its dependent children. Submit checks mandatory fields first. A user
 * who is not signed in then goes through login, or signup followed by another login, before the
 * finish screen opens.
 */
package com.quaranex.irr.android.screen.publish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.account.Login;
import com.quaranex.irr.android.api.account.Signup;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Utils;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.api.models.fields.FieldGroup;
import com.quaranex.irr.android.api.publish.GetFields;
import com.quaranex.irr.android.screen.ads.AdvertFragment;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.Dialogs;
import com.quaranex.irr.android.util.Dialogs.OptionListener;
import com.quaranex.irr.android.util.Dialogs.OptionsListener;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements FieldEditorListener so the text and dependent-value editor fragments, which receive
 * this fragment, can report new values back through onEditComplete.
 */
@InjectContent(R.layout.fragment_publish)
public class PublishFragment extends Fragment implements FieldEditorListener
{
  private static final String EXTRA_CATEGORY = "extra_category";
  /**
   * The two request codes let onActivityResult tell a camera capture from a gallery pick.
   */
  private static final int REQUEST_CAMERA = 34;
  private static final int REQUEST_GALLERY = 42;
  
  /**
   * The category goes into the arguments bundle rather than a field, so onCreate can read it back
   * when the fragment is recreated.
   */
  public static PublishFragment newInstance(final Category category)
  {
    final PublishFragment result = new PublishFragment();
    final Bundle args = new Bundle();
    args.putParcelable(EXTRA_CATEGORY, category);
    result.setArguments(args);
    return result;
  }

  /**
   * Shared by the login and signup flows; it is null when no dialog is showing, and checkForSignup
   * reuses a dialog that is still set.
   */
  private ProgressDialog mProgressDialog = null;

  @InjectView(R.id.root)
  private ViewGroup mRoot;

  @InjectView(R.id.photos)
  private ViewGroup mPhotosRoot;

  @InjectView(R.id.photo_plane)
  private View mPhotoPlane;

  @InjectView(R.id.progress)
  private View mProgress;

  @InjectView(R.id.status)
  private TextView mStatus;

  /**
   * Every photo thumbnail is added with this one params object: it wraps its width and fills the
   * strip's height.
   */
  private LayoutParams mPhotoParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

  /**
   * Null until the first GetFields result arrives. Its photos, field groups and contacts are
   * edited in place by the listeners below and handed to the preview and finish screens.
   */
  private GetFields.Result mData;
  private Category mCategory;
  /**
   * The file the camera app is told to write into. It is set just before the capture starts and
   * read back once the result arrives.
   */
  private Uri mLastPhotoUri;

  /**
   * Handles string, integer and text rows by opening an editor fragment whose result comes back
   * through onEditComplete.
   */
  private OnClickListener mInputListener = new OnClickListener()
  {
    @Override
    public void onClick(final View v)
    {
      final Field data = (Field) v.getTag();

      // A field with a parent can only be edited after the parent has a value, because
      // DependedFragment is given that value. Otherwise an error names both fields' titles.
      if (data.parent != null)
      {
        if (!TextUtils.isEmpty(data.parent.value))
        {
          startFragment(DependedFragment.newInstance(PublishFragment.this, data, data.parent.value));
        }
        else
        {
          Dialogs.showMessageBox(getActivity(), 0, getString(R.string.error), getString(R.string.filters_empty_parent, data.parent.title, data.title));
        }
      }
      else
      {
        startFragment(TextEditFragment.newInstance(PublishFragment.this, data));
      }
    }
  };

  private OnClickListener mListListener = new OnClickListener()
  {
    @Override
    public void onClick(final View v)
    {
      final Field data = (Field) v.getTag();

      if (data.parent != null)
      {
        if (!TextUtils.isEmpty(data.parent.value))
        {
          startFragment(DependedFragment.newInstance(PublishFragment.this, data, data.parent.value));
        }
        else
        {
          Dialogs.showMessageBox(getActivity(), 0, getString(R.string.error), getString(R.string.filters_empty_parent, data.parent.title, data.title));
        }
      }
      else
      {
        // An empty choice is put at index 0, so dialog index i maps to field_values[i - 1]. With
        // field_values {A, B}, items is {empty, A, B}. Choosing 2 sets value "B" and position 2,
        // while choosing 0 clears the value.
        final String[] items = new String[data.field_values.length + 1];
        items[0] = getString(R.string.publish_empty_choise);
        System.arraycopy(data.field_values, 0, items, 1, items.length - 1);
        Dialogs.showOptionDialog(getActivity(), items, data.position, new OptionListener()
        {
          @Override
          public void optionSelected(final int i)
          {
            // Picking the option already selected changes nothing, so the children's values are
            // kept.
            if (i != data.position)
            {
              data.value = i > 0 ? items[i] : null;
              data.position = i;
              setupItem(data, v);
              // Child fields depend on this value, so they are cleared and redrawn whenever it
              // changes.
              resetChild(data);
            }
          }
        });
      }
    }
  };

  /**
   * Lets the user pick several values at once. The chosen labels are joined into the value, and
   * checkedPositions is kept so the dialog can preselect them next time.
   */
  private OnClickListener mMultiSelectListener = new OnClickListener()
  {
    @Override
    public void onClick(final View v)
    {
      final Field data = (Field) v.getTag();
      Dialogs.showMultiSelect(getActivity(), data.field_values, data.checkedPositions, new OptionsListener()
      {
        @Override
        public void optionSelected(final int[] ids)
        {
          // Only a changed selection is applied. For example, ids {0, 2} over {Red, Green, Blue}
          // gives the value "Red, Blue", while a null or empty selection clears the value.
          if (!Arrays.equals(data.checkedPositions, ids))
          {
            if (ids != null && ids.length != 0)
            {
              final StringBuilder sb = new StringBuilder();
              for (int i = 0; i < ids.length; i++)
              {
                if (i > 0)
                {
                  sb.append(", ");
                }
                sb.append(data.field_values[ids[i]]);
              }

              data.value = sb.toString();
            }
            else
            {
              data.value = null;
            }
            data.checkedPositions = ids;
            setupItem(data, v);
          }
        }
      });
    }
  };

  /**
   * Handles a three-state choice: index 0 is empty, 1 is false and 2 is true.
   */
  private OnClickListener mBoolListener = new OnClickListener()
  {
    @Override
    public void onClick(final View v)
    {
      final Field data = (Field) v.getTag();
      final String[] items = new String[] { getString(R.string.publish_empty_choise), getString(R.string.publish_bool_false), getString(R.string.publish_bool_true) };

      // The preselected index is worked out from checked, while the change test below compares
      // against position, which this listener keeps in step.
      int current = 0;

      if (data.checked != null)
      {
        if (!data.checked)
        {
          current = 1;
        }
        else
        {
          current = 2;
        }
      }

      Dialogs.showOptionDialog(getActivity(), items, current, new OptionListener()
      {
        @Override
        public void optionSelected(final int i)
        {
          if (data.position != i)
          {
            data.position = i;
            data.value = i > 0 ? items[i] : null;
            // Turns the dialog index back into the Boolean: 0 gives null, 1 gives false and 2
            // gives true.
            data.checked = i == 0 ? null : i == 1 ? false : true;
            setupItem(data, v);
            resetChild(data);
          }
        }
      });
    }
  };

  /**
   * Attached to both add tiles. It opens a picker dialog whose gallery and camera buttons start
   * the matching activity for a result.
   */
  private OnClickListener mPhotoAdder = new OnClickListener()
  {
    private void showAddDialog()
    {
      Dialogs.showPickDialog(getActivity(), new OnClickListener()
      {
        @Override
        public void onClick(final View v)
        {
          switch (v.getId())
          {
            case R.id.gallery:
            {
              pickFromGallery();
              break;
            }
            case R.id.camera:
            {
              takePicture();
              break;
            }
          }
        }
      });
    }

    private void pickFromGallery()
    {
      final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
      photoPickerIntent.setType("image/*");
      startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
    }

    // Creates an empty file in the public Pictures directory and passes its URI as EXTRA_OUTPUT,
    // so the camera app writes the full image there. File.createTempFile puts unique characters
    // between the timestamp prefix and the ".jpg" suffix.
    private void takePicture()
      {
        // The URI is cleared first, so a failed file creation leaves no stale target for
        // onActivityResult.
        mLastPhotoUri = null;
        try
        {
          final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
          final String imageFileName = "JPEG_" + timeStamp + "_";
          final File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
          final File image = File.createTempFile(imageFileName, ".jpg", storageDir);
          mLastPhotoUri = Uri.fromFile(image);

          final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // The capture is started only if some activity can handle it. If none can, nothing opens
          // and the temporary file stays unused.
          if (takePictureIntent.resolveActivity(getPackageManager()) != null && mLastPhotoUri != null)
          {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mLastPhotoUri);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
          }
        }
        catch (final IOException e)
        {
          showToast(R.string.internal_error);
        }
      }

      @Override
    public void onClick(final View v)
      {
        showAddDialog();
      }
  };

  /**
   * The delete button's tag is the photo's URI. The URI is removed from the model and the
   * thumbnail container (the button's parent) from the strip. The add tile and counter are then
   * refreshed.
   */
  private OnClickListener mPhotoDeleter = new OnClickListener()
  {
    @Override
    public void onClick(final View v)
    {
      final Uri uri = (Uri) v.getTag();
      mData.photos.remove(uri);
      mPhotosRoot.removeView((View) v.getParent());
      invalidatePhotosGeneral();
    }
  };

  /**
   * Checks every mandatory contact and custom field, including those in groups that
   * invalidateFields does not show. Any empty one blocks both preview and submit.
   */
  private OnClickListener mActionsListener = new OnClickListener()
  {
    @Override
    public void onClick(final View v)
    {
      boolean flag = true;
      for(final Field field:mData.contacts)
      {
        if(field.mandatory && TextUtils.isEmpty(field.value))
        {
          flag = false;
        }
      }
      for(final FieldGroup group:mData.group_custom_fields)
      {
        for(final Field field:group.custom_fields)
        {
          if(field.mandatory && TextUtils.isEmpty(field.value))
          {
            flag = false;
          }
        }
      }
      if(!flag)
      {
        Dialogs.showMessageBox(getActivity(),9,R.string.error,R.string.publush_fields_error);
      }
      else
      {
        switch (v.getId())
        {
          case R.id.preview:
          {
            startFragment(AdvertFragment.forPreview(mData));
            break;
          }
          case R.id.submit:
          {
            checkDataAndProceedToPublishFinishScreen();
            break;
          }
        }
      }
    }
  };

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mCategory = getArguments().getParcelable(EXTRA_CATEGORY);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    setTitle(R.string.publish_title);
  }

  /**
   * On the first creation the data is fetched. If mData survived while the view was recreated, the
   * views are rebuilt from it without a new request.
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    if (mData == null)
    {
      obtainData();
    }
    else
    {
      invalidate();
    }
  }

  @Override
  protected void onHomePressed()
    {
      finish();
    }

  /**
   * Only RESULT_OK results are used. A gallery pick carries its URI in the intent. A camera
   * capture writes to the EXTRA_OUTPUT file, so its URI comes from mLastPhotoUri. A single
   * thumbnail is added instead of rebuilding the whole form.
   */
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK)
    {
      if (requestCode == REQUEST_GALLERY)
      {
        final Uri selectedImageUri = data.getData();
        mData.photos.add(selectedImageUri);
        addPhotoView(selectedImageUri);
        invalidatePhotosGeneral();
      }
      else if (requestCode == REQUEST_CAMERA)
      {
        // The stored URI is consumed and cleared, so a later result cannot add the same file
        // twice.
        final Uri selectedImageUri = mLastPhotoUri;
        mLastPhotoUri = null;
        mData.photos.add(selectedImageUri);
        addPhotoView(selectedImageUri);
        invalidatePhotosGeneral();
      }
    }
  }

  /**
   * Called by the editor fragments. newValue is dereferenced, so it must not be null.
   */
  @Override
    public void onEditComplete(final Field field, final String newValue)
  {
    // An unchanged value returns early, so dependent children keep their values.
    if (!newValue.equals(field.value))
    {
      field.value = newValue;
      resetChild(field);
    }
  }

  /**
   * Clears the whole subtree depth-first. Each child is reset, redrawn on the row it got from
   * setupItem, and then has its own children cleared.
   */
  private void resetChild(final Field field)
  {
    if (field.childs != null)
    {
      for(final Field child:field.childs)
      {
        child.reset();
        setupItem(child, (View)child.getTag());
        resetChild(child);
      }
    }
  }

  /**
   * Requests the fields for the saved region and this category; the callbacks drive the spinner
   * and the status text.
   */
  private void obtainData()
  {
    getRestLoader().exec(new GetFields(Settings.getMyRegion(), mCategory), new IRRCallback<GetFields.Result>()
    {
      @Override
      public void onAdded(final RequestQueue queue)
      {
        // The spinner only covers an empty screen. A reload over existing data shows none.
        if (mData == null)
        {
          mProgress.setVisibility(View.VISIBLE);
        }
        mStatus.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onSuccess(final RequestQueue queue, final GetFields.Result data)
      {
        mData = data;
        mData.category = mCategory;
        invalidate();
      }

      @Override
      public void onError(final RequestQueue queue, final Throwable t)
      {
        final String text = makeText(t).toString();

        // With nothing loaded, the error replaces the form as status text. Over existing data it
        // only shows as a toast.
        if (mData == null)
        {
          mStatus.setText(text);
          mStatus.setVisibility(View.VISIBLE);
        }
        else
        {
          showToast(text);
        }
      }

      @Override
      public void onPostExecute(final RequestQueue queue)
      {
        mProgress.setVisibility(View.INVISIBLE);
      }
    });
  }

  /**
   * Keeps the photo plane and clears the other root children. The sections are then added in the
   * order photos, fields, contacts and actions, which is also their order on screen.
   */
  private void invalidate()
  {
    mStatus.setVisibility(View.INVISIBLE);

    for (int i = 0; i < mRoot.getChildCount(); i++)
    {
      final View child = mRoot.getChildAt(i);
      if (child.getId() == R.id.photo_plane)
      {
        child.setVisibility(View.VISIBLE);
      }
      else
      {
        mRoot.removeView(child);
      }
    }

    invalidatePhotos();
    invalidateFields();
    invalidateContacts();
    invalidateActions();
  }

  /**
   * The scrollPreview add tile stays in the strip, and one thumbnail is added back for each stored
   * URI.
   */
  private void invalidatePhotos()
  {
    for (int i = 0; i < mPhotosRoot.getChildCount(); i++)
    {
      final View child = mPhotosRoot.getChildAt(i);
      if (child.getId() != R.id.scrollPreview)
      {
        mPhotosRoot.removeView(child);
      }
    }

    invalidatePhotosGeneral();

    for (final Uri uri : mData.photos)
    {
      addPhotoView(uri);
    }
  }

  /**
   * Both the delete button and the image are tagged with the URI, so the deleter knows which photo
   * to drop from mData.photos.
   */
  private void addPhotoView(final Uri uri)
  {
    final View view = getLayoutInflater().inflate(R.layout.publish_photo, mPhotosRoot, false);
    final View delete = view.findViewById(R.id.delete);
    delete.setOnClickListener(mPhotoDeleter);
    delete.setTag(uri);

    final ImageView iv = (ImageView) view.findViewById(R.id.photo);
    iv.setTag(uri);

    mPhotosRoot.addView(view, mPhotoParams);

    // Load the image only once the view is about to be drawn
    iv.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener()
    {
      @Override
      public boolean onPreDraw()
      {
        ImageLoader.getInstance().displayImage(uri.toString(), iv, Utils.ImageOptions);
        // The listener removes itself after its first call, so the image is requested only once.
        // Returning false skips drawing this one frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    });
  }

  /**
   * With no photos, the large preview tile invites the first pick. Otherwise the strip is shown,
   * and its small add tile stays visible while fewer than max photos are stored.
   */
  private void invalidatePhotosGeneral()
  {
    if (mData.photos.isEmpty())
    {
      mPhotoPlane.findViewById(R.id.photo_scroll).setVisibility(View.GONE);
      final View preview = mPhotoPlane.findViewById(R.id.preview);
      preview.setVisibility(View.VISIBLE);
      preview.setOnClickListener(mPhotoAdder);
    }
    else
    {
      mPhotoPlane.findViewById(R.id.photo_scroll).setVisibility(View.VISIBLE);
      mPhotoPlane.findViewById(R.id.preview).setVisibility(View.GONE);
      final View preview = mPhotoPlane.findViewById(R.id.scrollPreview);
      final int max = 8;
      // For example, 3 photos leave 5 free slots and keep the add tile, while 8 photos leave 0 and
      // hide it.
      preview.setVisibility(mData.photos.size() < max ? View.VISIBLE : View.GONE);
      preview.setOnClickListener(mPhotoAdder);

      ((TextView) mPhotoPlane.findViewById(R.id.publish_photo_descriptor)).setText(getResources().getQuantityString(R.plurals.publish_photo_descriptor, max - mData.photos.size(), max - mData.photos.size()));
    }
  }

  private void invalidateFields()
  {
    for(final FieldGroup group:mData.group_custom_fields)
    {
      // Only the first group and groups containing a price field are shown
      boolean flag = mData.group_custom_fields.indexOf(group) == 0;
      for(final Field field:group.custom_fields)
      {
        if("price".equalsIgnoreCase(field.name))
        {
          flag = true;
          break;
        }
      }
      if(flag)
      {
        // Each shown group gets its own container, and each of its fields becomes one row inside
        // it.
        final View view = getLayoutInflater().inflate(R.layout.publishing_items, mRoot, false);
        mRoot.addView(view);
        final ViewGroup root = (ViewGroup) view.findViewById(R.id.contacts_root);
        for(final Field field:group.custom_fields)
        {
          root.addView(setupItem(field, getLayoutInflater().inflate(R.layout.publish_item, root, false)));
        }
      }
    }
  }

  /**
   * Adds the contacts section only when the server sent contact fields.
   */
  private void invalidateContacts()
  {
    if (!mData.contacts.isEmpty())
    {
      final View view = getLayoutInflater().inflate(R.layout.publish_contacts, mRoot, false);
      mRoot.addView(view);
      final ViewGroup root = (ViewGroup) view.findViewById(R.id.contacts_root);
      for (final Field field : mData.contacts)
      {

        // For a signed-in user, empty seller, phone and email fields are filled from the stored
        // user info, with seller formatted as "first last". A value the user already entered is
        // kept.
        if(Settings.isAuthenticated())
        {
          if(TextUtils.isEmpty(field.value) && "seller".equalsIgnoreCase(field.name) && ((!TextUtils.isEmpty(Settings.getUserInfo().first_name) || !TextUtils.isEmpty(Settings.getUserInfo().last_name))))
          {
            field.value = String.format("%s %s",Settings.getUserInfo().first_name,Settings.getUserInfo().last_name);
          }
          if(TextUtils.isEmpty(field.value) && "phone".equalsIgnoreCase(field.name) && (!TextUtils.isEmpty(Settings.getUserInfo().phone)))
          {
            field.value = Settings.getUserInfo().phone;
          }
          if(TextUtils.isEmpty(field.value) && "email".equalsIgnoreCase(field.name) && (!TextUtils.isEmpty(Settings.getUserInfo().email)))
          {
            field.value = Settings.getUserInfo().email;
          }
        }
        // Only email, password, phone and seller get rows (names compared ignoring case). Other
        // contact fields get no row but are still checked by mActionsListener.
        if (!"email".equalsIgnoreCase(field.name) && !"password".equalsIgnoreCase(field.name) && !"phone".equalsIgnoreCase(field.name) && !"seller".equalsIgnoreCase(field.name))
        {
          continue;
        }

        root.addView(setupItem(field, getLayoutInflater().inflate(R.layout.publish_item, root, false)));
      }
    }
  }

  private void invalidateActions()
  {
    final View view = getLayoutInflater().inflate(R.layout.publish_actions, mRoot, false);
    view.findViewById(R.id.preview).setOnClickListener(mActionsListener);
    view.findViewById(R.id.submit).setOnClickListener(mActionsListener);
    mRoot.addView(view);
  }

  /**
   * Binds a Field to a row and returns the row, so callers can add it directly. A null item leaves
   * the row unchanged.
   */
  private View setupItem(final Field item, final View view)
  {
    if (item != null)
    {
      // The two text views swap roles. An empty field shows its title in title and a placeholder
      // in subtitle. A filled field shows its value in title and the field title in subtitle.
      final TextView titleView = (TextView) view.findViewById(TextUtils.isEmpty(item.value) ? R.id.title : R.id.subtitle);
      final TextView valueView = (TextView) view.findViewById(TextUtils.isEmpty(item.value) ? R.id.subtitle : R.id.title);

      titleView.setText(item.title);
      switch (item.type)
      {
        case string:
        case integer:
        case text:
        {
          view.setOnClickListener(mInputListener);
          // A field named exactly "password" is shown as fixed asterisks rather than its value.
          valueView.setText(TextUtils.isEmpty(item.value) ? getString(R.string.publish_empty_input) : "password".equals(item.name) ? "*******" : String.valueOf(item.value));
          break;
        }
        case bool:
        {
          view.setOnClickListener(mBoolListener);
          valueView.setText(TextUtils.isEmpty(item.value) ? getString(R.string.publish_empty_choise) : String.valueOf(item.value));
          break;
        }
        case dictionary:
        {
          view.setOnClickListener(mListListener);
          valueView.setText(TextUtils.isEmpty(item.value) ? getString(R.string.publish_empty_choise) : String.valueOf(item.value));
          break;
        }
        case multidictionary:
        {
          view.setOnClickListener(mMultiSelectListener);
          valueView.setText(TextUtils.isEmpty(item.value) ? getString(R.string.publish_empty_choise) : String.valueOf(item.value));
          break;
        }
        default:
        {
          break;
        }
      }

      if (TextUtils.isEmpty(item.value))
      {
        titleView.setTextColor(getResources().getColor(R.color.advert_field_title_empty));
        valueView.setTextColor(getResources().getColor(R.color.advert_field_value_empty));
      }
      else
      {
        titleView.setTextColor(getResources().getColor(R.color.advert_field_title_filled));
        valueView.setTextColor(getResources().getColor(R.color.advert_field_value_filled));
      }

      // The mandatory marker shows only for mandatory fields and is activated once the field has a
      // value.
      final ImageView mandatory = (ImageView) view.findViewById(R.id.mandatory);
      mandatory.setVisibility(item.mandatory ? View.VISIBLE : View.GONE);
      mandatory.setActivated(!TextUtils.isEmpty(item.value));

      // The two-way link lets click listeners find the Field from the row, and lets resetChild
      // find the row from the Field.
      item.setTag(view);
      view.setTag(item);
    }

    return view;
  }

  /**
   * A signed-in user goes straight to the finish screen. Otherwise an account is first checked or
   * created from the form's credentials.
   */
  private void checkDataAndProceedToPublishFinishScreen()
  {
    if (!Settings.isAuthenticated())
    {
      checkAccountPasswordHelperAndFinalizePublishing();
    }
    else
    {
      openFinalizationScreen();
    }
  }

  /**
   * Shows a blocking, non-cancelable progress dialog while credentials are checked.
   */
  private void checkAccountPasswordHelperAndFinalizePublishing()
  {
    mProgressDialog = new ProgressDialog(getActivity());
    mProgressDialog.setCancelable(false);
    mProgressDialog.setMessage(getString(R.string.checking_data));
    mProgressDialog.show();

    String login = "";
    String password = "";

    // Any custom field whose name contains "password" gives the password. A matching contact field
    // found in the next loop overwrites it.
    for (final FieldGroup g : mData.group_custom_fields)
    {
      for (final Field f : g.custom_fields)
      {
        if (!TextUtils.isEmpty(f.name) && f.name.toLowerCase().contains("password"))
        {
          password = f.value;
        }
      }
    }

    // Contact names containing "email" give the login. Where several fields match, the last one
    // wins.
    for (final Field f : mData.contacts)
    {
      if (!TextUtils.isEmpty(f.name))
      {
        if (f.name.toLowerCase().contains("email"))
        {
          login = f.value;
        }
        else if (f.name.toLowerCase().contains("password"))
        {
          password = f.value;
        }
      }
    }

    // Final copies so the anonymous callback can pass the same credentials to checkForSignup.
    final String flogin = login;
    final String fpassword = password;

    // Try to log in; on failure attempt to sign up with the same credentials
    getRestLoader().exec(new Login(login,password), new IRRCallback<Login.Result>()
    {
      @Override
      public void onPreExecute(final RequestQueue queue)
      {
      }

      @Override
      public void onSuccess(final RequestQueue queue, final Login.Result data)
      {
        // Login fills empty phone and seller contacts from the profile data.
        Settings.setLastUsedLogin(flogin);
        // The user data is saved before fillContactData, which reads it back through
        // Settings.getUserInfo.
        Settings.setUser(data);
        fillContactData();
        openFinalizationScreen();
      }

      @Override
      public void onError(final RequestQueue queue, final Throwable t)
      {
        checkForSignup(flogin,fpassword);
      }

      @Override
      public void onPostExecute(final RequestQueue queue)
      {
        if (mProgressDialog != null)
        {
          mProgressDialog.dismiss();
          mProgressDialog = null;
        }
      }
    });
  }

  /**
   * Matches by substring ("phone", "seller"), unlike invalidateContacts, and only fills fields
   * that are still empty.
   */
  private void fillContactData()
  {
    for (final Field f : mData.contacts)
    {
      if (!TextUtils.isEmpty(f.name) && TextUtils.isEmpty(f.value))
      {
        if (f.name.toLowerCase().contains("phone"))
        {
          f.value = Settings.getUserInfo().phone;
        }
        else if (f.name.toLowerCase().contains("seller"))
        {
          f.value = String.format("%s %s", Settings.getUserInfo().first_name, Settings.getUserInfo().last_name);
        }
      }
    }
  }

  /**
   * After a failed login, tries to register with the same credentials. A successful signup runs
   * the whole login flow again, which rereads the credentials from the form. A failed one shows
   * the bad_auth toast.
   */
  private void checkForSignup(String login, String password)
  {
    // A dialog still showing from the login attempt is reused, so only one is shown.
    if (mProgressDialog == null)
    {
      mProgressDialog = new ProgressDialog(getActivity());
      mProgressDialog.setCancelable(false);
      mProgressDialog.setMessage(getString(R.string.checking_data));
      mProgressDialog.show();
    }

    getRestLoader().exec(new Signup(login, password), new IRRCallback<Boolean>()
    {
      @Override
      public void onPreExecute(final RequestQueue queue)
      {
      }

      @Override
      public void onSuccess(final RequestQueue queue, final Boolean data)
      {
        checkAccountPasswordHelperAndFinalizePublishing();
      }

      @Override
      public void onError(final RequestQueue queue, final Throwable t)
      {
        showToast(R.string.bad_auth);
      }

      @Override
      public void onPostExecute(final RequestQueue queue)
      {
        if (mProgressDialog != null)
        {
          mProgressDialog.dismiss();
          mProgressDialog = null;
        }
      }
    });
  }

  /**
   * Hands the whole edited model, with its photos and field values, to the finish screen.
   */
  private void openFinalizationScreen()
  {
    startFragment(PublishFinishFragment.newInstance(mData));
  }
}

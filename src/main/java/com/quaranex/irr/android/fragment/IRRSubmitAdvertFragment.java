/*
 * Runs a three-tab form for posting an advert, with tabs for info, specs and contacts, and a pager
 * for attaching photos. loadCategory fetches the category's field groups in the background, and
 * displayForm then builds the three forms from them. The tab buttons change mode through onClick,
 * and updateStates applies it. Next moves forward only when the current form is complete, and on
 * the contacts tab it notifies the listener. The host then reads the values through getFormFields
 * and getSelectedImages. onCreateView must run before loadCategory, because every form and button
 * reference is set there.
 */
package com.quaranex.irr.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitFieldGroup;
import com.quaranex.irr.android.net.cmd.post.IRRCmdGetCategoryFieldsForPosting;
import com.quaranex.irr.android.net.cmd.post.IRRCmdGetCategoryFieldsForPostingResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.pagers.ImageEditorPager;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;
import com.quaranex.irr.android.widget.view.submit.IRRForm;

import eu.branebex.labs.android.robotools.imaging.RTPhotoPickup;
import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IRRSubmitAdvertFragment extends SherlockFragment implements View.OnClickListener, ImageEditorPager.ImageEditorPagerEventsListener
{

    /**
     * The declaration order matches the order Next walks through the tabs: Info, then Specs, then
     * Contacts.
     */
    public static enum AdEditMode{
        Info,
        Specs,
        Contacts
    };

    /**
     * The listener receives no data, so the receiver has to pull the entered values and images
     * from this fragment itself.
     */
    public static interface SubmitAdvertFragmentActionListener
    {
        void onSubmitAdvert();
    }

    private IRRForm groupDescription;
    private IRRForm groupContacts;
    private IRRForm groupSpecs;
    private ImageEditorPager imageEditor;
    private Button btnInfo;
    private Button btnSpecs;
    private Button btnContacts;
    private Button btnNext;
    /**
     * Nothing on screen follows this field until updateStates runs, and that first happens through
     * a click or displayForm.
     */
    private AdEditMode mode = AdEditMode.Info;
    private IRRCatalogueSection category;
    private SubmitAdvertFragmentActionListener submitAdvertFragmentActionListener;

    /**
     * loadCategory replaces this list with its result rather than appending to it, so a reload
     * never mixes groups from two categories.
     */
    private List<ApiSubmitFieldGroup> fieldGroups = new ArrayList<ApiSubmitFieldGroup>();

    public SubmitAdvertFragmentActionListener getSubmitAdvertFragmentActionListener()
    {
        return submitAdvertFragmentActionListener;
    }

    public void setSubmitAdvertFragmentActionListener(final SubmitAdvertFragmentActionListener submitAdvertFragmentActionListener)
    {
        this.submitAdvertFragmentActionListener = submitAdvertFragmentActionListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_submit_advert, container, false);

        groupDescription = (IRRForm) v.findViewById(R.id.ad_block_info);
        groupContacts = (IRRForm) v.findViewById(R.id.ad_block_contacts);
        groupSpecs = (IRRForm) v.findViewById(R.id.ad_block_specs);

        btnInfo = (Button) v.findViewById(R.id.ad_btn_info);
        btnSpecs = (Button) v.findViewById(R.id.ad_btn_specs);
        btnContacts = (Button) v.findViewById(R.id.ad_btn_contacts);
        btnNext = (Button) v.findViewById(R.id.btn_next);

        imageEditor = (ImageEditorPager) v.findViewById(R.id.ad_image);

        btnInfo.setOnClickListener(this);
        btnSpecs.setOnClickListener(this);
        btnContacts.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        imageEditor.setImageEditorPagerEventsListener(this);

        // The forms need the hosting activity, and this cast throws ClassCastException if the host
        // is not a BaseActivity.
        groupDescription.setActivity((BaseActivity) getSherlockActivity());
        groupSpecs.setActivity((BaseActivity) getSherlockActivity());
        groupContacts.setActivity((BaseActivity) getSherlockActivity());



        return v;
    }

    /**
     * Exactly one form is visible at a time and only its tab button is selected, so any change to
     * mode must be followed by this call to take effect.
     */
    private void updateStates()
    {
        switch (mode)
        {
            case Info:
                groupSpecs.setVisibility(View.GONE);
                groupContacts.setVisibility(View.GONE);
                groupDescription.setVisibility(View.VISIBLE);
                break;

            case Specs:
                groupSpecs.setVisibility(View.VISIBLE);
                groupContacts.setVisibility(View.GONE);
                groupDescription.setVisibility(View.GONE);
                break;

            case Contacts:
                groupSpecs.setVisibility(View.GONE);
                groupContacts.setVisibility(View.VISIBLE);
                groupDescription.setVisibility(View.GONE);
                break;

        }

        btnContacts.setSelected(mode==AdEditMode.Contacts);
        btnSpecs.setSelected(mode==AdEditMode.Specs);
        btnInfo.setSelected(mode==AdEditMode.Info);
    }

    /**
     * Any clicked view that is not the info, contacts or next button selects Specs. updateStates
     * also runs after Next, so an advance made there is shown.
     */
    public void onClick(final View view)
    {
        if (btnInfo==view)
        {
            mode= AdEditMode.Info;
        }   else if (btnContacts==view)
        {
            mode= AdEditMode.Contacts;
        } else if (btnNext==view) {
            proceedNextStep();
        } else
        {
            mode= AdEditMode.Specs;
        }

        updateStates();
    }

    /**
     * A step advances only when the current form reports no unfinished fields, and otherwise mode
     * stays as it is. On Contacts all three forms are checked, because the tab buttons let the
     * user skip validation. For example, a user who jumps from Info to Contacts with an incomplete
     * description will not submit on Next.
     */
    private void proceedNextStep()
    {
        switch (mode)
        {
            case Info:
                if (!groupDescription.hasUnfinishedFields())
                {
                    mode=AdEditMode.Specs;
                }
                break;

            case Specs:
                if (!groupSpecs.hasUnfinishedFields())
                {
                    mode=AdEditMode.Contacts;
                }

                break;

            case Contacts:
                if (!groupContacts.hasUnfinishedFields() && !groupDescription.hasUnfinishedFields() && !groupSpecs.hasUnfinishedFields()) {
                    submitAd();
                }

            break;

        }
    }

    private void submitAd()
    {

        if (submitAdvertFragmentActionListener!=null)
        {
            submitAdvertFragmentActionListener.onSubmitAdvert();
        }
    }

    /**
     * Option index 0 launches the camera and index 1 the gallery, while cancelling does nothing.
     * The chosen picture comes back through onActivityResult.
     */
    public void onSelectNewImageRequest()
    {
        RTDialogs.showOptionsDialog(getSherlockActivity(),getString(R.string.select_picture),new String[]{
                getString(R.string.select_from_camera),getString(R.string.select_from_gallery)},0,new RTDialogs.RTOptionsDialogResultListener() {

            public void optionSelected(final int optionIndex) {

                switch (optionIndex){
                    case 0: RTPhotoPickup.pickPictureFromCamera(IRRSubmitAdvertFragment.this,false);break;
                    case 1: RTPhotoPickup.pickPictureFromGallery(IRRSubmitAdvertFragment.this);break;
                }

            }

            public void selectionCancelled() {

            }

        });

    }

    /**
     * Removal only needs the pager redrawn, and no state is kept here.
     */
    public void onImageRemoved()
    {
        imageEditor.invalidate();
    }

    /**
     * Results that are not RESULT_OK, and request codes other than the two handled, are ignored.
     * The returned path is wrapped in a File and handed to the pager.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode== Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // 82: picked from gallery, 83: taken with camera
                case 82:attachNewPicture(new File(RTPhotoPickup.doFinalzieImageSelectionFromGallery(getSherlockActivity(), data)));break;
                case 83:attachNewPicture(new File(RTPhotoPickup.doFinalzieImageSelectionFromCamera(getSherlockActivity(), data)));break;
            }
        }
    }

    private void attachNewPicture(final File file)
    {
        imageEditor.addPictureFile(file);
    }

    /**
     * The server command runs off the UI thread and captures the category parameter. When the user
     * has no region set, an empty region id is sent.
     */
    public void loadCategory(final IRRCatalogueSection category)
    {
        new UIAsyncTask<Void, Void, List<ApiSubmitFieldGroup>>((BaseActivity) getSherlockActivity())
        {
            @Override
            protected boolean onUITaskFailed(final Throwable error)
            {
                return false;
            }

            @Override
            protected List<ApiSubmitFieldGroup> onUITaskBody(final Void... parameters)
            {

                final MyRegion myRegion = IRRSettings.getMyRegion();
                final IRRCmdGetCategoryFieldsForPosting cmd = new IRRCmdGetCategoryFieldsForPosting(
                        category.getCategoryId(),
                        category.getAdvertType(),
                        myRegion!=null?myRegion.getRegionId():""
                        );

                // The cast assumes execute returns the field-groups result type for this command.
                final IRRCmdGetCategoryFieldsForPostingResult res = (IRRCmdGetCategoryFieldsForPostingResult) cmd.execute();
                return res.getFieldGroups();
            }

            @Override
            protected void onUITaskFinished(final List<ApiSubmitFieldGroup> res)
            {
                fieldGroups = res;
                displayForm();
            }

            @Override
            protected void onUITaskCancelled()
            {
            }
        }.executeAsync();
    }

    /**
     * Clearing all three forms first keeps a second load from stacking duplicate fields.
     */
    protected void displayForm()
    {
        groupSpecs.clear();
        groupDescription.clear();
        groupContacts.clear();

        final List<IRRAbstractEditField> allEditors = new ArrayList<IRRAbstractEditField>();

        for (final ApiSubmitFieldGroup g : fieldGroups)
        {
            // Every group gets a separator in the specs form, even when the routing below sends
            // all its fields to the description form.
            groupSpecs.addSeparator(g.getTitle());
            for (final ApiSubmitField f : g.getCustom_fields())
            {

                // The match is case-insensitive, so a field named "Price" also goes to the
                // description form. Every other field lands in specs.
                if (stringIn(f.getName(), "address_district", "metro", "price", "city", "currency","text")) {
                    allEditors.add(groupDescription.addField(f));
                } else
                {
                    final IRRAbstractEditField editor = groupSpecs.addField(f);
                    allEditors.add(editor);
                }
            }
        }


        // Each editor that names a dependent field is linked to the first editor whose field name
        // matches it, ignoring case. For example, dependent "city" links to the editor of a field
        // named "City". An editor with no match gets no parent.
        for (final IRRAbstractEditField e: allEditors)
        {
            if (!TextUtils.isEmpty(e.getField().getDependent())) {

                for (final IRRAbstractEditField d: allEditors)
                {
                    if (d.getField().getName().equalsIgnoreCase(e.getField().getDependent()))
                    {
                        e.setParentEditor(d);
                        break;
                    }
                }
            }
        }

        // display kludge fields
        groupContacts.addField(new ApiSubmitField("phone", getString(R.string.phone), "text", false));
        // These contact fields are built locally on every call, after the dependency pass has
        // finished, so none of them can act as a parent or a child editor.
        groupContacts.addField(new ApiSubmitField("phone_add", getString(R.string.phone_ext), "text", false));
        groupContacts.addField(new ApiSubmitField("seller", getString(R.string.seller), "text", false));
        groupContacts.addField(new ApiSubmitField("phone2", getString(R.string.phone2), "text", false));
        groupContacts.addField(new ApiSubmitField("phone_add2", getString(R.string.phone2_ext), "text", false));
        groupContacts.addField(new ApiSubmitField("seller2", getString(R.string.seller2), "text", false));
        groupContacts.addField(new ApiSubmitField("skype", getString(R.string.skype), "text", false));
        groupContacts.addField(new ApiSubmitField("icq", getString(R.string.icq), "text", false));

        groupContacts.addField(new ApiSubmitField("showplace", getString(R.string.showplace), "text", false));
        groupContacts.addField(new ApiSubmitField("email", getString(R.string.email), "text", false));
        groupContacts.addField(new ApiSubmitField("power_site", getString(R.string.power_site), "text", false));


        // Called last so that visibility matches the current mode once the forms are rebuilt.
        updateStates();
    }

    /**
     * Compares case-insensitively and returns false when no variants are given. source must not be
     * null, because equalsIgnoreCase is called on it.
     */
    private boolean stringIn(final String source, final String... variants)
    {
        for (final String v: variants)
        {
            if (source.equalsIgnoreCase(v))
            {
                return true;
            }
        }

            return false;
    }

    /**
     * The editors are returned in a fixed order: description, then contacts, then specs.
     */
    public Collection<IRRAbstractEditField> getFormFields()
    {
        final List<IRRAbstractEditField> fields = new ArrayList<IRRAbstractEditField>();
        fields.addAll(groupDescription.getEditors());
        fields.addAll(groupContacts.getEditors());
        fields.addAll(groupSpecs.getEditors());

        return fields;
    }

    /**
     * Delegates straight to the pager, which holds the attached files.
     */
    public Collection<File> getSelectedImages()
    {
        return imageEditor.getImages();
    }

}

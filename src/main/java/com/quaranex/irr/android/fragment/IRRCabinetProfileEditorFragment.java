/*
 * Edits a user's contact details held in an ApiUserInfo. loadUserInfo fills thirteen text fields
 * from the object returned by IRRSettings.getUserInfo. getUserInfo copies the field text back into
 * that same object. Both dereference the fields, so onViewCreated must bind them first. An editor
 * action on the website field commits by passing the updated object to the listener; nothing here
 * writes it back to IRRSettings.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.cabinet.ApiUserInfo;
import com.quaranex.irr.android.util.IRRSettings;

public class IRRCabinetProfileEditorFragment extends SherlockFragment
{
    private EditText building;
    private EditText street;
    private EditText city;
    private EditText zip;
    private EditText surname;
    private EditText name;
    private EditText  mobile;
    private EditText  phone;
    private EditText  icq;
    private EditText skype;
    private EditText fax;
    private EditText  email;
    private EditText  web;
    /**
     * Set by loadUserInfo and changed in place by getUserInfo. It stays null until loadUserInfo
     * has run, so getUserInfo must not be called before onViewCreated.
     */
    private ApiUserInfo userInfo;

    /**
     * Receives the edited ApiUserInfo when the user finishes editing.
     */
    public static interface CabinetProfileEditorFragmentListener
    {
        public void onProfileCommit(ApiUserInfo userInfo);

    }

    private CabinetProfileEditorFragmentListener cabinetProfileEditorFragmentListener;

    public IRRCabinetProfileEditorFragment()
    {
        super();
    }

    public CabinetProfileEditorFragmentListener getCabinetProfileEditorFragmentListener()
    {
        return cabinetProfileEditorFragmentListener;
    }

    public void setCabinetProfileEditorFragmentListener(final CabinetProfileEditorFragmentListener cabinetProfileEditorFragmentListener)
    {
        this.cabinetProfileEditorFragmentListener = cabinetProfileEditorFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_cabinet_profile_editor, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        name = (EditText) view.findViewById(R.id.name);
        surname = (EditText) view.findViewById(R.id.surname);
        city = (EditText) view.findViewById(R.id.city);
        street = (EditText) view.findViewById(R.id.street);
        building = (EditText) view.findViewById(R.id.building);
        zip = (EditText) view.findViewById(R.id.zip);

        email = (EditText) view.findViewById(R.id.email);
        phone = (EditText) view.findViewById(R.id.phone);
        mobile = (EditText) view.findViewById(R.id.mobile);
        fax = (EditText) view.findViewById(R.id.fax);
        skype = (EditText) view.findViewById(R.id.skype);
        icq = (EditText) view.findViewById(R.id.icq);
        web = (EditText) view.findViewById(R.id.website);

        // Only the last field commits the form. Returning true consumes every action id, so the
        // keyboard's action does nothing else.
        web.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                doFinishEditing();
                return true;
            }
        });

        // Runs after every field is bound, because filling the form needs all thirteen references.
        loadUserInfo();
    }

    /**
     * Each call reads the settings again and replaces whatever is typed with the stored values. It
     * also resets userInfo to the newly read object.
     */
    public void loadUserInfo()
    {
        userInfo = IRRSettings.getUserInfo();

        // A missing stored profile becomes an empty ApiUserInfo, so the form still fills and later
        // edits have an object to write into.
        if (userInfo == null) userInfo = new ApiUserInfo();

        name.setText(userInfo.getFirst_name());
        surname.setText(userInfo.getLast_name());
        zip.setText(userInfo.getZip());
        city.setText(userInfo.getCity());
        street.setText(userInfo.getStreet());
        building.setText(userInfo.getBuilding());

        email.setText(userInfo.getEmail());
        phone.setText(userInfo.getPhone());
        mobile.setText(userInfo.getMobile());
        fax.setText(userInfo.getFax());
        skype.setText(userInfo.getSkype());
        icq.setText(userInfo.getIcq());
        web.setText(userInfo.getSite());
    }

    /**
     * Not a plain getter: it overwrites every property of userInfo with the current text, storing
     * empty strings for cleared fields. It returns that same instance, not a new one.
     */
    public ApiUserInfo getUserInfo()
    {
        userInfo.setFirst_name(name.getText().toString());
        userInfo.setLast_name(surname.getText().toString());
        userInfo.setZip(zip.getText().toString());
        userInfo.setCity(city.getText().toString());
        userInfo.setStreet(street.getText().toString());
        userInfo.setBuilding(building.getText().toString());
        userInfo.setEmail(email.getText().toString());
        userInfo.setPhone(phone.getText().toString());
        userInfo.setMobile(mobile.getText().toString());
        userInfo.setFax(fax.getText().toString());
        userInfo.setSkype(skype.getText().toString());
        userInfo.setIcq(icq.getText().toString());
        userInfo.setSite(web.getText().toString());
        return userInfo;
    }

    /**
     * Builds the object via getUserInfo only when a listener exists; otherwise the commit is
     * dropped.
     */
    private void doFinishEditing()
    {
        if (cabinetProfileEditorFragmentListener != null) cabinetProfileEditorFragmentListener.onProfileCommit(getUserInfo());
    }

}

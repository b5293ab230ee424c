/*
 * Base class for one editable row of a submit form: it inflates the layout a subclass names, binds
 * the optional title view and leaves the editing widget to subclass hooks. A value comes in
 * through setField, which shows the title and lets the subclass reset, and then through
 * setDefaultValue or setDefaultValueFromAdvert. It goes out through getFieldValue, which wraps the
 * subclass's commit. Rows can be chained: setParentEditor subscribes to the parent, so when the
 * parent calls fireEditorChangedEvent, the child's onParentEditorChanged runs. initFormUI is
 * called from the superclass constructor, so a subclass field it assigns must have no initializer,
 * or that initializer would overwrite it afterwards.
 */
package com.quaranex.irr.android.widget.view.submit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertCustomField;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertFieldGroup;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;
import com.quaranex.irr.android.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// represents field entry in IRR
public abstract class IRRAbstractEditField extends FrameLayout {

    /**
     * Null until setField is called; getField-based code such as setDefaultValueFromAdvert needs
     * setField to have run first.
     */
    private ApiSubmitField irrFormField;
    /**
     * Stays null when the inflated layout has no field_name view, which is why setField checks it
     * before setting the title.
     */
    private TextView name;
    /**
     * Created before initUI runs, because base-class field initializers run before the rest of
     * this class's constructor body.
     */
    private List<OnIRREditorActionsListener> irrEditorActionsListeners = new ArrayList<OnIRREditorActionsListener>();
    private BaseActivity activityContext;
    private IRRAbstractEditField parentEditor;

    public IRRAbstractEditField(final Context context) {
        super(context);
        initUI();
    }

    public IRRAbstractEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public IRRAbstractEditField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public void addEditorActionsListener(OnIRREditorActionsListener l) {
        // The contains check uses equals, so registering the same listener object twice leaves it
        // registered once.
        if (!irrEditorActionsListeners.contains(l)) {
            irrEditorActionsListeners.add(l);
        }
    }

    public void removeEditorActionsListener(OnIRREditorActionsListener l) {
        irrEditorActionsListeners.remove(l);
    }

    public IRRAbstractEditField getParentEditor() {
        return parentEditor;
    }

    /**
     * Passing null only clears the link; a listener registered on an earlier parent stays
     * registered there.
     */
    public void setParentEditor(IRRAbstractEditField parentField) {
        this.parentEditor = parentField;

        if (parentEditor != null) {
            parentField.addEditorActionsListener(new OnIRREditorActionsListener() {
                @Override
                public void onEditorChanged(final IRRAbstractEditField editor) {
                    onParentEditorChanged();
                }
            });
        }
    }

    public BaseActivity getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(BaseActivity activityContext) {
        this.activityContext = activityContext;
    }

    /**
     * The field must be non-null whenever a title view exists, since its title is read before the
     * subclass hook runs.
     */
    public void setField(ApiSubmitField field) {
        this.irrFormField = field;

        if (name != null) {
            name.setText(field.getTitle());
        }

        // Called after irrFormField is stored, so the subclass can already read getField while it
        // resets its widget.
        onNewIrrFormField(irrFormField);
    }

    public ApiSubmitField getField() {
        return irrFormField;
    }

    /**
     * For example, a dictionary row with no selection commits null, and this method turns that
     * into "".
     */
    public String getFieldValue() {
        String finalValue = commit();

        if (finalValue == null) {
            finalValue = "";
        }

        return finalValue;
    }

    /**
     * Runs from every constructor, so the layout and widgets exist before any setter is called.
     */
    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getEditorLayoutResource(), this, true);
        name = (TextView) findViewById(R.id.field_name);
        initFormUI();
    }

    protected void fireEditorChangedEvent() {
        // Listeners are called in the order they were registered, on the caller's thread.
        for (OnIRREditorActionsListener l : irrEditorActionsListeners) {
            l.onEditorChanged(this);
        }
    }

    protected abstract void initFormUI();

    protected abstract void onNewIrrFormField(ApiSubmitField newField);

    protected abstract String commit();

    protected abstract int getEditorLayoutResource();

    public abstract void requestEditorFocus();

    public abstract void onParentEditorChanged();

    /**
     * A custom field whose id equals this field's name takes priority and ends the search. Only
     * without one are the advert's own fields and the fixed contact names mapped to advert
     * properties.
     */
    public void setDefaultValueFromAdvert(ApiAdvert ad) {
        // Ids are compared with equals, so the match is case-sensitive, and custom fields with a
        // null id are skipped.
        for (ApiAdvertFieldGroup g : ad.getCustomFieldGroups()) {
            for (ApiAdvertCustomField f : g.getCustomFields()) {
                if (f.getId() != null && f.getId().equals(getField().getName())) {
                    setDefaultValue(f.getValue());
                    return;
                }
            }
        }

        // The names are checked independently, and a name that matches none of them leaves the
        // value untouched.
        if (getField().getName().equals("title")) {
            setDefaultValue(ad.getTitle());
        }
        if (getField().getName().equals("text")) {
            setDefaultValue(ad.getText());
        }
        if (getField().getName().equals("price")) {
            // Plain digits as typed: 950000.0 gives "950000".
            setDefaultValue(java.math.BigDecimal.valueOf(ad.getPrice()).stripTrailingZeros().toPlainString());
        }
        if (getField().getName().equals("currency")) {
            setDefaultValue(ad.getCurrency());
        }
        if (getField().getName().equals("phone")) {
            // Only the first phone number is used, and an empty list gives "".
            setDefaultValue(ad.getPhone().size() > 0 ? ad.getPhone().get(0) : "");
        }
        if (getField().getName().equals("phone_add")) {
            setDefaultValue(ad.getPhone_add());
        }
        if (getField().getName().equals("seller")) {
            setDefaultValue(ad.getUser());
        }
        if (getField().getName().equals("phone2")) {
            setDefaultValue(ad.getPhone2().size() > 0 ? ad.getPhone2().get(0) : "");
        }
        if (getField().getName().equals("phone_add2")) {
            setDefaultValue(ad.getPhone_add2());
        }
        if (getField().getName().equals("skype")) {
            setDefaultValue(ad.getAlternative_contact());
        }
        if (getField().getName().equals("email")) {
        	// Both "seller" and "email" take their value from getUser.
        	setDefaultValue(ad.getUser());
        }

    }

    public abstract void setDefaultValue(String value);

    /**
     * Receives the row whose value changed; parent-child links between rows are built on it.
     */
    public interface OnIRREditorActionsListener {
        public void onEditorChanged(IRRAbstractEditField editor);
    }
}

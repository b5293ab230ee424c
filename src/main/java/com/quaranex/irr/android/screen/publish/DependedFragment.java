/*
 * Lets the user pick one string for a field from a list fetched with a dictionary request, then
 * hands the pick back to the fragment that opened this one. newInstance puts the field and its
 * current value in the arguments and makes the host the target fragment, and onCreate reads both
 * back. onActivityCreated loads the list into mData once, and the adapter reads its rows from
 * mData. A click passes the chosen string to the target's onEditComplete and closes the screen.
 */
package com.quaranex.irr.android.screen.publish;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.api.publish.GetDictionary;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;

@InjectContent(R.layout.fragment_dependency_field)
public class DependedFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String EXTRA_FIELD = "extra_field";
    private static final String EXTRA_VALUE = "extra_value";

    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    @InjectView(android.R.id.list)
    private ListView mList;

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.status)
    private TextView mStatus;

    private Field mField;
    private String mValue;
    private String[] mData;

    /**
     * The bounded type makes the compiler require a host that is both a Fragment and a
     * FieldEditorListener, because onItemClick casts the target fragment to FieldEditorListener.
     * The request code 0 is never read in this class.
     */
    public static <T extends Fragment & FieldEditorListener> DependedFragment newInstance(final T host, final Field field,
                                                                                         String value) {
        final DependedFragment result = new DependedFragment();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_FIELD, field);
        args.putString(EXTRA_VALUE, value);
        result.setArguments(args);
        result.setTargetFragment(host, 0);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come only from newInstance; if the fragment is built without them,
        // getArguments() returns null and this line throws.
        mField = getArguments().getParcelable(EXTRA_FIELD);
        mValue = getArguments().getString(EXTRA_VALUE);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mField.title);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When only the view is rebuilt on the same instance, mData is already set, so the list is
        // not fetched again and the adapter is just refreshed.
        if (mData == null) {
            // The request is built from the field's dictionary and the current value, and it
            // delivers a String array.
            getRestLoader().exec(new GetDictionary(mField.dictionary, mValue), new SimpleCallback<String[]>() {
                @Override
                public void onAdded(final RequestQueue queue) {
                    // The status text is hidden while loading so that an error message from an
                    // earlier attempt does not stay on screen.
                    mProgress.setVisibility(View.VISIBLE);
                    mStatus.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(final RequestQueue queue, final Throwable t) {
                    mStatus.setVisibility(View.VISIBLE);
                    // IRRCallback.makeText turns the failure into the text shown to the user in
                    // place of the list.
                    mStatus.setText(IRRCallback.makeText(t));
                }

                @Override
                public void onPostExecute(final RequestQueue queue) {
                    mProgress.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(final RequestQueue queue, final String[] data) {
                    // mData is set before the notify call so that getCount already returns the new
                    // length when the list redraws.
                    mData = data;
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onHomePressed() {
        finish();
    }

    @Listener
    protected BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Until the load succeeds the list has no rows, so getItem is never called on a null
            // array.
            return mData == null ? 0 : mData.length;
        }

        @Override
        public String getItem(final int position) {
            return mData[position];
        }

        @Override
        public long getItemId(final int position) {
            // The position doubles as the row id because the rows are plain strings with no ids of
            // their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row is reused and only its text is replaced; the cast below needs
            // list_item_geo to have a TextView as its root.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_geo, parent, false);
            }
            ((TextView) convertView).setText(getItem(position));
            return convertView;
        }
    };

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The click position indexes the same mData array the adapter shows, so the value is the
        // exact string on the tapped row.
        final String value = (String) mAdapter.getItem(position);
        ((FieldEditorListener) getTargetFragment()).onEditComplete(mField, value);
        finish();
    }
}

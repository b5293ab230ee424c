/*
 * Lists adverts from the GetMyAdverts request, leaving out adverts whose status is "4", and lets a
 * long press delete one after a yes/no dialog. obtainData loads offset 0 into mData, invalidate
 * passes it to the adapter and shows an empty message if needed, and the adapter loads later pages
 * through getLoadRequest. After any delete attempt, whether it succeeds or fails, the list is
 * discarded and loaded again. Tapping an advert opens its detail screen, and the home button
 * toggles the main menu.
 */
package com.quaranex.irr.android.screen.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.adverts.DeleteAdvert;
import com.quaranex.irr.android.api.adverts.GetMyAdverts;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.screen.generic.AdvertsAdapter;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;
import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.ArrayList;
import java.util.List;

@InjectContent(R.layout.fragment_my_ad)
public class MyAdvertsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    @InjectView(R.id.status)
    private TextView mStatus;
    @InjectView(R.id.progress)
    private View mProgress;
    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    @InjectView(android.R.id.list)
    private ListView mListView;
    @Listener
    private AdvertsAdapter mAdapter = new AdvertsAdapter()
    {
        @Override
        public RestRequest<? extends List<AdvertShort>> getLoadRequest(int offset)
        {
            return new GetMyAdverts(offset);
        }
    };
    /**
     * Filtered first page; null until a load succeeds, and set back to null before the refetch
     * that follows a delete.
     */
    private List<AdvertShort> mData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The long-click listener is set in code because the field's @Handle covers only the
        // adapter and item clicks.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                AdvertShort item = mAdapter.getItem(position);
                // rows without an advert (e.g. the loading row) can't be deleted
                if (item == null)
                {
                    return false;
                }
                askAdvertDelete(item);
                return true;
            }
        });

        // When data is already loaded it is reused instead of requested again.
        if (mData == null)
        {
            obtainData();
        }
        else
        {
            invalidate();
        }
    }

    private void askAdvertDelete(final AdvertShort item)
    {
        // Answering no does nothing; only yes leads to the delete request.
        RTDialogs.showYesNoDialog(getActivity(), R.drawable.ic_launcher, R.string.delete_advert_title, R.string.delete_advert_warning, R.string
                .yes, R.string.no, new RTDialogs.RTYesNoDialogResultListener()
        {
            @Override
            public void onYes()
            {
                doDeleteAdvert(item);
            }

            @Override
            public void onNo()
            {

            }
        });
    }

    private void doDeleteAdvert(final AdvertShort item)
    {
        mProgress.setVisibility(View.VISIBLE);
        getRestLoader().exec(new DeleteAdvert(item.id), new SimpleCallback<Void>()
        {
            @Override
            public void onError(RequestQueue queue, Throwable t)
            {
                showToast(IRRCallback.makeText(t));
            }

            // Runs after both success and error, so the list is always refetched; clearing mData
            // first makes obtainData show the spinner and put any error in the status text.
            @Override
            public void onPostExecute(RequestQueue queue)
            {
                mProgress.setVisibility(View.INVISIBLE);
                mData = null;
                obtainData();
            }
        });
    }

    private void obtainData()
    {
        getRestLoader().exec(mAdapter.getLoadRequest(0), new SimpleCallback<List<AdvertShort>>()
        {
            @Override
            public void onAdded(RequestQueue queue)
            {
                if (mData == null)
                {
                    mProgress.setVisibility(View.VISIBLE);
                }
                mStatus.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(RequestQueue queue, List<AdvertShort> data)
            {
                // Builds a new list instead of reusing the result, keeping only adverts whose
                // status is not "4" (compared ignoring case); invalidate then hands it to the
                // adapter.
                mData = new ArrayList<AdvertShort>();
                for (AdvertShort adv : data)
                {
                    if (!"4".equalsIgnoreCase(adv.status))
                    {
                        mData.add(adv);
                    }
                }
                invalidate();
            }

            @Override
            public void onError(RequestQueue queue, Throwable t)
            {
                // With nothing shown, the error goes into the status text; otherwise a toast
                // reports it and the existing list stays visible.
                if (mData == null)
                {
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setText(IRRCallback.makeText(t));
                }
                else
                {
                    showToast(IRRCallback.makeText(t));
                }
            }

            @Override
            public void onPostExecute(RequestQueue queue)
            {
                mProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void invalidate()
    {
        mAdapter.setData(mData);

        // Reads the size without a null check, so it is called only after mData is set; a list
        // left empty after filtering shows my_adv_empty.
        if (mData.size() == 0)
        {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.my_adv_empty);
        }

    }

    /**
     * Nothing reaches this handler, because no view in this class has a CLICK handle.
     */
    @Override
    public void onClick(final View v)
    {
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Rows that hold no advert return null here.
        final AdvertShort preview = mAdapter.getItem(position);

        if (preview != null)
        {
            startFragment(AdvertFragment.newInstance(preview));
        }
        else if (mAdapter.getItemViewType(position) == -1)
        {
            // A row with no advert and view type -1 lets the adapter decide whether to load more.
            mAdapter.obtainDataIfNecessary();
        }
    }

    @Override
    protected void onHomePressed()
    {
        // Home opens or closes the main menu rather than closing this screen.
        toggleMainMenu();
    }
}

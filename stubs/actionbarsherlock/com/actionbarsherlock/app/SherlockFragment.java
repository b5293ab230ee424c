// Stand-in for ActionBarSherlock's fragment: a support fragment that names its Sherlock host.
package com.actionbarsherlock.app;

import android.support.v4.app.Fragment;

public class SherlockFragment extends Fragment {
    public SherlockFragmentActivity getSherlockActivity() { return (SherlockFragmentActivity) getActivity(); }
}

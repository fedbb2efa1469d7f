/*
 * Runs the navigation drawer: a list of items supplied by the host through setItems, a dispatcher
 * dial button and a version label. Selecting an item, by a tap or by a call to selectItem, stores
 * the position, runs the item's own Action if it has one, checks the row, and tells the host
 * through NavigationDrawerCallbacks when the host implements it. The selected position survives
 * recreation through the saved instance state, and onCreate reports it to the host before any view
 * exists. setItems and setDispatcherPhone use views made in onCreateView, so they can only be
 * called after it has run.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collection;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key for the selected position; onSaveInstanceState writes it and onCreate reads it.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mCallbacks;
    private ListView mDrawerListView;
    private NavigationItemsAdapter mDrawerListViewAdapter;
    private RelativeLayout mDispatcherDialButton;
    /**
     * Position last passed to selectItem; it starts at 0, so a fresh drawer reports the first row.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private TextView versionLabel;
    private FragmentActivity mActivity;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // This runs before onCreateView, so the adapter and list are still null. Only the position
        // is stored, and the host, attached in onAttach, is told about it: 0 on a first creation,
        // the saved one on recreation.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = view.findViewById(R.id.fragment_navigation_drawer_list);
        mDispatcherDialButton = view.findViewById(R.id.fragment_navigation_drawer_dialer_layout);
        versionLabel = view.findViewById(R.id.version_label);
        // A tap goes through the one-argument selectItem, so it runs the item's action and also
        // notifies the host.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // The adapter starts empty, and rows appear only after setItems.
        mDrawerListViewAdapter = new NavigationItemsAdapter(getActivity());
        mDrawerListView.setAdapter(mDrawerListViewAdapter);
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        versionLabel.setText(String.format("Версия: %s", "3.0.103"));
        return view;
    }

    public void selectItem(int position) {
        selectItem(position, true);
    }

    /**
     * With responseFromUser false, the position is stored, the action runs and the row is checked,
     * but the host is not called back.
     */
    public void selectItem(int position, boolean responseFromUser) {
        mCurrentSelectedPosition = position;
        // The null checks are needed because onCreate calls this before the adapter and the list
        // exist.
        if (mDrawerListViewAdapter != null) {
            mDrawerListViewAdapter.doItem(position);
        }
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mCallbacks != null && responseFromUser) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared first, so a host that does not implement the interface keeps no callback left
        // over from an earlier attach.
        mCallbacks = null;
        mActivity = (FragmentActivity) context;
        if (mActivity instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) mActivity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Adapter over its own list of the supplied items; every getView call inflates a new row.
     */
    private class NavigationItemsAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        ArrayList<NavigationItem> mItems = new ArrayList<>();

        public NavigationItemsAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public NavigationItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavigationItem item = getItem(position);
            View v = mInflater.inflate(R.layout.view_navigation_drawer_item, null);
            TextView text = v.findViewById(R.id.view_navigation_drawer_item_title_label);
            // A string name, which comes only from the String constructor, wins; otherwise the
            // resource id from the int constructor is used.
            if (item.getNameString() != null) {
                text.setText(item.getNameString());
            } else {
                text.setText(item.getNameResource());
            }
            return v;
        }

        /**
         * Replaces the whole list, so the order given becomes the row positions that selectItem
         * uses.
         */
        public void setItems(Collection<NavigationItem> items) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Positions at or past the end are ignored, but a negative position makes getItem throw.
         */
        public void doItem(int position) {
            if (position >= mItems.size()) {
                return;
            }
            NavigationItem item = getItem(position);
            NavigationItem.Action action = item.getAction();
            if (action != null) {
                action.run(item);
            }
        }

    }

    /**
     * Needs onCreateView to have run, since the adapter is null before that. Setting items does
     * not run the selected item's action again.
     */
    public void setItems(Collection<NavigationItem> items) {
        mDrawerListViewAdapter.setItems(items);
        mDrawerListViewAdapter.notifyDataSetChanged();
    }

    /**
     * A null phone hides the button; an empty string still shows it, but a click then does
     * nothing.
     */
    public void setDispatcherPhone(final String dispatcherPhone) {
        mDispatcherDialButton.setVisibility(dispatcherPhone == null ? View.GONE : View.VISIBLE);
        mDispatcherDialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call goes to MainActivity.callDispatcher as an ACTION_CALL intent for "tel:"
                // plus the number, and any other host ignores the click.
                if (dispatcherPhone != null && !dispatcherPhone.isEmpty() &&
                        mActivity != null && mActivity instanceof MainActivity) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + dispatcherPhone));
                    ((MainActivity) mActivity).callDispatcher(intent);
                }
            }
        });
    }

    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Drawer entry labelled either by a string resource id or by a non-null string, with a tag for
     * the host and an optional Action that runs when the entry is selected.
     */
    public static class NavigationItem {

        private int mResName;
        private Action mAction;
        private Object mTag;
        private String mName;

        public NavigationItem(int stringRes, Object tag, Action action) {
            this.mResName = stringRes;
            this.mAction = action;
            this.mTag = tag;
        }

        /**
         * Rejecting null lets getView's null check tell the two constructors apart.
         */
        public NavigationItem(String name, Object tag, Action action) {
            if (name == null) {
                throw new IllegalStateException("NavigationItem: display name must not be null");
            }
            this.mName = name;
            this.mAction = action;
            this.mTag = tag;
        }

        String getNameString() {
            return mName;
        }

        int getNameResource() {
            return mResName;
        }

        Action getAction() {
            return mAction;
        }

        public Object getTag() {
            return mTag;
        }

        public interface Action {
            void run(NavigationItem item);
        }
    }

}

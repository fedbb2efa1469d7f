/*
 * Shows the user's messages in a list and refreshes them while the screen is in the foreground.
 * onCreateView builds the views and one GetMessagesMethod for the stored user id, with a Date at
 * the Unix epoch start, and attaches a result listener. onResume shows the spinner and calls
 * performWithInterval with a ten-second interval, and onPause calls cancel on the same object.
 * Each result replaces the adapter with a fresh copy of the returned list, while an error hides
 * the list and shows its localized text. The listener checks mActivity, which onAttach sets and
 * onDetach clears, so results that arrive after detaching are dropped.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.MessagesContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetMessagesMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesFragment extends Fragment {

    /**
     * Ten seconds, passed to performWithInterval in onResume.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 10000L;
    /**
     * Host activity, set in onAttach and nulled in onDetach; the result listener and the title
     * setting both check it for null.
     */
    private FragmentActivity mActivity;
    private ProgressBar mProgressBar;
    private TextView mErrorTextView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mRecyclerLayoutManager;
    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * Built once per view in onCreateView and reused on every resume; onPause cancels it, pairing
     * with the performWithInterval call in onResume.
     */
    private GetMessagesMethod mGetMessagesMethod;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        mRecyclerView = rootView.findViewById(R.id.fragment_messages_main_recycler_view);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        mProgressBar = rootView.findViewById(R.id.fragment_messages_progressbar);
        mErrorTextView = rootView.findViewById(R.id.fragment_messages_error_label);
        mGetMessagesMethod = new GetMessagesMethod(T7Application.getInstance().getSettings().getUserId(), new Date(0L));
        mGetMessagesMethod.setResultListener(new Method.ResultListener<MessagesContainer>() {
            @Override
            public void onResult(MessagesContainer result, CoreException error) {
                // Results can arrive after the fragment has been detached or removed, and then its
                // views no longer belong to a shown screen, so the result is ignored.
                if (mActivity == null || !isAdded()) {
                    return;
                }
                // If both result and error are null, only the spinner is hidden, and the list and
                // error label stay gone as onResume left them.
                mProgressBar.setVisibility(View.GONE);
                if (result != null) {
                    // The messages are copied into a new list, so the adapter does not hold the
                    // container's own list.
                    List<MessagesContainer.Message> messageList = new ArrayList<>(result.getMessages());
                    mRecyclerAdapter = new Adapter(messageList);
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mErrorTextView.setVisibility(View.GONE);
                } else if (error != null) {
                    mRecyclerView.setVisibility(View.GONE);
                    mErrorTextView.setVisibility(View.VISIBLE);
                    mErrorTextView.setText(error.getLocalizedMessage());
                }
            }
        });
        // onAttach runs before onCreateView, so mActivity is normally set here.
        if (mActivity != null) {
            mActivity.setTitle(R.string.fragment_messages_title);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from the loading state until the first result arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mGetMessagesMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);
        // Passes the app's current online flag and the host activity to UserStateHelper on each
        // resume.
        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGetMessagesMethod.cancel();
    }

    /**
     * Binds each message to a row that shows its timestamp, formatted in the default locale's
     * date-time style, and its content text.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private List<MessagesContainer.Message> mDataset;

        public Adapter(List<MessagesContainer.Message> messages) {
            this.mDataset = messages;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mView;
            public TextView mTimeTextView;
            public TextView mMessageTextView;
            public MessagesContainer.Message mMessage;

            public ViewHolder(View v) {
                super(v);
                mView = v;
                mTimeTextView = v.findViewById(R.id.view_messages_item_timestamp_label);
                mMessageTextView = v.findViewById(R.id.view_messages_item_text_label);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_messages_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MessagesContainer.Message item = mDataset.get(position);
            // A null entry leaves the row's views unchanged.
            if (item != null) {
                holder.mMessage = item;
                // getDateTimeInstance uses the default locale with medium style for both date and
                // time, and a new formatter is made for each bind.
                holder.mTimeTextView.setText(SimpleDateFormat.getDateTimeInstance()
                        .format(item.getTimestamp()));
                holder.mMessageTextView.setText(item.getContent());
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

}

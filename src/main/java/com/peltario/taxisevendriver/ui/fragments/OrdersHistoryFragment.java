/*
 * Lists the driver's past orders, fetching the list of ids each time the screen resumes and then
 * each order's details lazily as its row is bound. onCreateView builds the history request once
 * and onResume performs it; its callback installs a new adapter with the returned ids. A row
 * starts its own order-info request unless the order is already in mOrderInfoByOrderId, a cache
 * created in the constructor that lives as long as the fragment instance, so details fetched once
 * are reused on later binds and resumes. Tapping a loaded row opens CompletedOrderInfo on the back
 * stack.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.containers.driver.OrdersHistoryContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetOrderInfoMethod;
import com.peltario.core.methods.driver.GetOrdersHistoryMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;

import java.util.ArrayList;
import java.util.List;

public class OrdersHistoryFragment extends Fragment {

    private FragmentActivity mActivity;

    private ProgressBar mProgressBar;

    private TextView mErrorTextView;

    /**
     * Built once per view in onCreateView and performed again on every onResume, so its listener
     * is already set before the first perform.
     */
    private GetOrdersHistoryMethod mGetHistoryMethod;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mRecyclerLayoutManager;
    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * Order details keyed by order id; only successful loads are stored, so a failed row tries
     * again when it is bound again.
     */
    private SparseArray<OrderInfoContainer> mOrderInfoByOrderId;

    public OrdersHistoryFragment() {
        mOrderInfoByOrderId = new SparseArray<>();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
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
        View view = inflater.inflate(R.layout.fragment_orders_history, container, false);

        if (mActivity != null) {
            // Set on the activity window, so it applies to the whole activity, not only to this
            // view.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mActivity.setTitle(R.string.fragment_orders_history_title);
        }

        mRecyclerView = view.findViewById(R.id.fragment_orders_history_main_recycler_view);
        // Tells RecyclerView its own size does not depend on the adapter contents, so item changes
        // need no full re-layout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mRecyclerLayoutManager);

        mProgressBar = view.findViewById(R.id.fragment_orders_history_progressbar);
        mErrorTextView = view.findViewById(R.id.fragment_orders_history_error_label);

        mGetHistoryMethod = new GetOrdersHistoryMethod(T7Application.getInstance().getSettings().getUserId());
        mGetHistoryMethod.setResultListener(new Method.ResultListener<OrdersHistoryContainer>() {
            @Override
            public void onResult(OrdersHistoryContainer container, CoreException exception) {
                // Results are ignored once the fragment is detached or no longer added.
                if (mActivity != null && isAdded()) {

                    mProgressBar.setVisibility(View.GONE);

                    // A null container without an exception is handled as an error with empty
                    // text.
                    if (exception == null && container != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The ids are copied into a new list and a fresh adapter replaces the old
                        // one on every successful load.
                        List<Integer> orderIds = new ArrayList<>(container.getOrderIds());
                        mRecyclerAdapter = new Adapter(orderIds);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                    } else {
                        mErrorTextView.setVisibility(View.VISIBLE);
                        mErrorTextView.setText(exception == null
                                ? ""
                                : exception.getLocalizedMessage());
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets to the loading state and fetches the whole list again; the list stays
        // hidden until the result arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mGetHistoryMethod.perform();
        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), mActivity);
    }

    /**
     * Fills a row from loaded details. Each value is wrapped in a black font tag, inserted into a
     * format string resource and parsed with Html.fromHtml, so only the value takes that colour.
     * The date uses the static formatter of PreliminaryOrdersFragment. Example: a final price of
     * 350.0f is written as "350.0" followed by a space and the price_rub string.
     */
    private void updateHolderWithOrderInfo(Adapter.ViewHolder holder, OrderInfoContainer container) {
        holder.mTimeTextView.setText(Html.fromHtml(
                getString(R.string.view_order_item_date,
                        "<font color=#000000>" + PreliminaryOrdersFragment.format.format(
                                container.getDepartureTime()) + "</font>")));

        holder.mPriceTextView.setText(Html.fromHtml(
                getString(R.string.view_order_item_cost,
                        "<font color=#000000>" + Float.toString(
                                container.getFinalPrice()) + " "
                                + getString(R.string.price_rub) + "</font>")));

        // Completed orders show full addresses, others only street addresses
        String from, to;
        // The status is compared by its enum constant name, and the same test picks the done or
        // fail icon.
        if ("S10".equals(container.getStatus().name())){
            from = container.getDepartureAddress().getFullAddress();
            to = container.getArrivalAddress().getFullAddress();
            holder.mStatusImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_done));
        } else {
            from = container.getDepartureAddress().getStreetAddress();
            to = container.getArrivalAddress().getStreetAddress();
            holder.mStatusImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fail));
        }


        holder.mDepartureTextView.setText(Html.fromHtml(
                getString(R.string.view_order_item_from,
                        "<font color=#000000>" + from + "</font>")));

        // The arrival line is hidden when there is no destination text, whether null or empty.
        if (TextUtils.isEmpty(to)) {
            holder.mArrivalTextView.setVisibility(View.GONE);
        } else {
            holder.mArrivalTextView.setVisibility(View.VISIBLE);
            holder.mArrivalTextView.setText(Html.fromHtml(
                    getString(R.string.view_order_item_to,
                            "<font color=#000000>" + to + "</font>")));
        }
    }

    /**
     * One row per order id; a row's content comes from the cache or from a request made for that
     * row.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private List<Integer> mDataset;

        public Adapter(List<Integer> dataset) {
            this.mDataset = dataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_orders_history_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final Integer orderId = mDataset.get(position);

            // A recycled holder may still carry the request for the order it showed before; that
            // request is cancelled and dropped before this row is bound.
            if (holder.mMethod != null) {
                holder.mMethod.cancel();
                holder.mMethod = null;
            }

            // The listener is set before loading finishes, but the button stays disabled until
            // details arrive. It replaces this fragment's container with CompletedOrderInfo and
            // adds it to the back stack, so going back shows the history again, which refetches in
            // onResume.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompletedOrderInfo fragment = new CompletedOrderInfo();
                    fragment.setOrderId(orderId);
                    fragment.setDriverId(T7Application.getInstance().getSettings().getUserId());

                    getFragmentManager()
                            .beginTransaction()
                            .replace(getId(), fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });

            // Every bind starts in the loading state; INVISIBLE keeps the content's space in the
            // layout while the spinner shows.
            holder.mButton.setEnabled(false);
            holder.mContentContainerView.setVisibility(View.INVISIBLE);
            holder.mErrorTextView.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);

            OrderInfoContainer order = mOrderInfoByOrderId.get(orderId);
            // Cache hit: the row is filled at once and no request is made.
            if (order != null) {
                updateHolderWithOrderInfo(holder, order);
                holder.mButton.setEnabled(true);
                holder.mContentContainerView.setVisibility(View.VISIBLE);
                holder.mErrorTextView.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
            } else {
                holder.mMethod = new GetOrderInfoMethod(orderId, T7Application.getInstance().getSettings().getUserId());
                holder.mMethod.setResultListener(new Method.ResultListener<OrderInfoContainer>() {
                    @Override
                    public void onResult(OrderInfoContainer container, CoreException exception) {
                        if (mActivity != null && isAdded()) {

                            holder.mProgressBar.setVisibility(View.GONE);

                            // The button is enabled only on success, so a failed row cannot open
                            // the details screen.
                            holder.mButton.setEnabled(exception == null);

                            if (exception != null) {
                                holder.mErrorTextView.setText(exception.getLocalizedMessage());
                                holder.mErrorTextView.setVisibility(View.VISIBLE);
                            } else {
                                // Cached before the row is filled, so later binds of the same id
                                // skip the request.
                                mOrderInfoByOrderId.put(orderId, container);
                                updateHolderWithOrderInfo(holder, container);
                                holder.mContentContainerView.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });
                holder.mMethod.perform();
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }


        /**
         * Holds a row's views plus the details request started for it, kept so onBindViewHolder
         * can cancel it when the holder is reused.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public View mView;

            public View mContentContainerView;

            public TextView mTimeTextView;

            public TextView mDepartureTextView;

            public TextView mArrivalTextView;

            public TextView mPriceTextView;

            public ProgressBar mProgressBar;

            public TextView mErrorTextView;

            public Button mButton;

            /**
             * Set when a details request starts and left set after it completes, until the next
             * bind cancels and clears it.
             */
            public GetOrderInfoMethod mMethod;

            public ImageView mStatusImageView;

            public ViewHolder(View v) {
                super(v);

                mView = v;

                mButton = v.findViewById(R.id.view_orders_history_item_button);
                mTimeTextView = v.findViewById(R.id.view_orders_history_item_time_label);
                mPriceTextView = v.findViewById(R.id.view_orders_history_item_price_label);
                mArrivalTextView = v.findViewById(R.id.view_orders_history_item_arrival_label);
                mDepartureTextView = v.findViewById(R.id.view_orders_history_item_departure_label);
                mProgressBar = v.findViewById(R.id.view_orders_history_item_progressbar);
                mErrorTextView = v.findViewById(R.id.view_orders_history_item_error_label);
                mContentContainerView = v.findViewById(R.id.view_orders_history_item_content_container);
                mStatusImageView = v.findViewById(R.id.view_orders_history_item_status);
            }

        }
    }

}

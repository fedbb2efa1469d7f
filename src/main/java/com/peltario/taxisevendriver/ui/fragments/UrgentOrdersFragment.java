/*
 * Shows the driver a list of nearby urgent orders fetched from the server for the last known
 * location. The list refreshes once a minute while the fragment is resumed, on a swipe, or from
 * the snackbar's retry action. onResume starts a self-reposting task on the main-thread Handler,
 * and onPause removes it. Each fetch clears the shared mOrdersList; the result listener then
 * replaces it and tells the inner adapter to redraw. The adapter reads that same list to bind
 * rows, and a tapped row opens the order details fragment in this fragment's place.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetPotentialOrdersMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UrgentOrdersFragment extends Fragment {

    /**
     * Poll interval in milliseconds: 1000 * 60 = 60000, one minute between fetches.
     */
    private static Integer DELAY_TIME = 1000 * 60;

    /**
     * Set in onAttach and cleared in onDetach; the async result listener and showSnackbar test it
     * for null to tell whether the fragment is still attached.
     */
    private FragmentActivity mActivity;
    private TextView mNotFoundTextView;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private UrgentOrdersAdapter mAdapter;
    private Snackbar mSnackbar;

    /**
     * Shared by the fetch and the adapter. It is cleared before each request and, on a non-empty
     * reply, replaced by the response's list, so the object it points to can change.
     */
    private List<OrderInfoContainer> mOrdersList = new ArrayList<>();

    private Handler mHandler = new Handler();
    /**
     * Each run fetches once and then reposts itself, so after the first post it repeats every
     * DELAY_TIME until the callback is removed.
     */
    private final Runnable mGetPotentialOrdersTask = new Runnable() {
        @Override
        public void run() {
            getPotentialOrders();
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.fragment_orders_progressbar);
        mRecyclerView = view.findViewById(R.id.fragment_orders_recycler_view);
        mNotFoundTextView = view.findViewById(R.id.fragment_orders_not_found);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, clearing and refilling the list redraws rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new UrgentOrdersAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout = view.findViewById(R.id.fragment_orders_refresh_layout);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.background_material_dark));
        // A swipe fetches at once; the layout's own spinner is shown, so getPotentialOrders skips
        // the central progress bar while isRefreshing is true.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPotentialOrders();
            }
        });

        if (mActivity != null) {
            mActivity.setTitle(R.string.navigation_item_urgent_orders);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting rather than calling directly runs the first fetch on the next looper pass and
        // starts the repeating chain.
        mHandler.post(mGetPotentialOrdersTask);
        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending repost so no fetches run while the fragment is paused; onResume
        // starts a fresh chain.
        mHandler.removeCallbacks(mGetPotentialOrdersTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The snackbar is LENGTH_INDEFINITE and would stay up otherwise, so it is dismissed along
        // with the view.
        dismissSnackbar();
    }

    private void getPotentialOrders() {
        // Without a location there is nothing to query. The method asks the location manager to
        // retry, stops the swipe spinner and shows an error snackbar whose retry re-enters this
        // method; the periodic task also tries again a minute later.
        Location currentLocation = T7DriverApplication.getInstance().getGAPIManager().getLastLocation();
        if (currentLocation == null) {
            T7DriverApplication.getInstance().getGAPIManager().tryGetLastLocation();
            mRefreshLayout.setRefreshing(false);
            showSnackbar(getString(R.string.cant_recognize_location));
            return;
        }
        // Only one loading indicator shows: the central progress bar when the fetch was not
        // started by a swipe.
        if (!mRefreshLayout.isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Old orders are cleared and hidden before the request, so stale rows and a stale
        // not-found message never show during loading.
        mOrdersList.clear();
        mAdapter.notifyDataSetChanged();
        showNotFound(false);
        dismissSnackbar();
        // Index 1 of PreliminaryOrdersFragment's urgency-type and ordering-type arrays selects the
        // request's type and ordering; the current coordinates are sent with it.
        new GetPotentialOrdersMethod(T7Application.getInstance().getSettings().getUserId(),
                PreliminaryOrdersFragment.ORDER_URGENCY_TYPES[1], PreliminaryOrdersFragment.ORDERING_TYPES[1])
                .setLongitide(currentLocation.getLongitude())
                .setLatitude(currentLocation.getLatitude())
                .setResultListener(new Method.ResultListener<OrderContainer>() {
                    @Override
                    public void onResult(OrderContainer response, CoreException exception) {
                        // The reply can arrive after the fragment was detached or removed, and
                        // touching its views then would fail, so the result is dropped.
                        if (mActivity == null || !isAdded()) {
                            return;
                        }
                        mProgressBar.setVisibility(View.GONE);
                        boolean resultIsEmpty = false;
                        // There are three outcomes. An error shows the not-found text plus a
                        // snackbar with the message and a retry action. A non-empty list becomes
                        // mOrdersList. A null or empty reply shows only the not-found text. In
                        // each case the swipe spinner stops and the adapter redraws.
                        if (exception != null) {
                            resultIsEmpty = true;
                            showNotFound(resultIsEmpty);
                            showSnackbar(exception.getLocalizedMessage());
                        } else if (response != null && response.getOrders() != null && response.getOrders().size() > 0) {
                            // The reference is replaced with the response's list, so the adapter
                            // reads that object from now on.
                            mOrdersList = response.getOrders();
                        } else {
                            resultIsEmpty = true;
                            showNotFound(resultIsEmpty);
                        }
                        mRefreshLayout.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }).perform();
    }

    private void showNotFound(boolean resultIsEmpty) {
        mNotFoundTextView.setVisibility(resultIsEmpty ? View.VISIBLE : View.GONE);
    }

    private void showSnackbar(final String message) {
        dismissSnackbar();
        // A snackbar needs a view to attach to; with no fragment view, nothing is shown, and any
        // earlier snackbar has already been dismissed above.
        if (mActivity == null || getView() == null) {
            return;
        }
        // showing error in SnackBar
        mSnackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setAction(R.string.repeat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPotentialOrders();
            }
        });
        mSnackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.app_main_color));
        mSnackbar.show();
    }

    private void dismissSnackbar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
    }

    /**
     * Binds mOrdersList entries to order rows and opens details for a tapped row. It always reads
     * the fragment's current list field, so a replaced list takes effect on the next notify.
     */
    private final class UrgentOrdersAdapter extends RecyclerView.Adapter<UrgentOrdersAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            OrderInfoContainer item = mOrdersList.get(position);

            if (item == null) {
                return;
            }

            // Rush orders show a fixed label. Other orders show the departure time formatted by
            // PreliminaryOrdersFragment.format, wrapped in a black font tag inside the string
            // template and rendered through Html.fromHtml.
            CharSequence strDate = item.isNearestTime()
                    ? getString(R.string.rush_order)
                    : Html.fromHtml(getString(R.string.view_order_item_date, "<font color=#000000>" + PreliminaryOrdersFragment.format.format(item.getDepartureTime()) + "</font>"));
            holder.mDateTextView.setText(strDate);

            holder.mPrice.setText(Html.fromHtml(getString(R.string.view_order_item_cost, "<font color=#000000>"
                    + Float.toString(item.getFinalPrice()) + " " + getString(R.string.price_rub) + "</font>")));

            if (ServerCooperationService.getUserBalanceVisible()) {
                // Commission appears only when the balance is visible; a null commission is shown
                // as "0 %".
                Integer commission = item.getDriverCommission() == null ? 0 : item.getDriverCommission();
                holder.mDriverCommission.setText(Html.fromHtml(getString(R.string.view_order_item_percent, "<font color=#000000>"
                        + commission.toString()  + " %" + "</font>")));
                holder.mDriverCommission.setVisibility(View.VISIBLE);
            } else {
                holder.mDriverCommission.setVisibility(View.GONE);
            }

            holder.mMetersToPoint.setText(Html.fromHtml(getString(R.string.view_order_item_distance, "<font color=#000000>"
                    + getDistance(item.getMetersToNextPoint()) + "</font>")));

            holder.mDepartureTextView.setText(Html.fromHtml(getString(R.string.view_order_item_from, "<font color=#000000>"
                    + item.getDepartureAddress().getFullAddress() + "</font>")));

            String arrivalString = item.getArrivalAddress().getFullAddress();
            // TextUtils.isEmpty covers both null and "", so the arrival row is hidden when either
            // is returned.
            if (TextUtils.isEmpty(arrivalString)) {
                holder.mArrivalTextView.setVisibility(View.GONE);
            } else {
                holder.mArrivalTextView.setVisibility(View.VISIBLE);
                holder.mArrivalTextView.setText(Html.fromHtml(getString(R.string.view_order_item_to, "<font color=#000000>"
                        + arrivalString + "</font>")));
            }
        }

        @Override
        public int getItemCount() {
            // Treats a null list as zero rows.
            return mOrdersList==null ? 0 :mOrdersList.size();
        }

        /**
         * Replaces this fragment in its container, identified by getId(), with a details screen
         * set up to accept the order. addToBackStack lets Back return to this list.
         */
        private void showOrderDetails(OrderInfoContainer order) {
            OrderDetailsFragment df = new OrderDetailsFragment();
            df.setTypeRequest(OrderDetailsFragment.TYPE_REQUEST.ACCEPT_ORDER_REQUEST);
            df.setOrder(order);
            getFragmentManager().beginTransaction().replace(getId(), df).addToBackStack(null).commit();
        }

        /**
         * Values of 1000 m or more are shown in kilometres with two decimals, and smaller values
         * as whole metres. For example, 1534 gives "1.53" plus the kilometres label, and 850 gives
         * "850" plus the metres label. Locale.US keeps the decimal separator a dot.
         */
        private String getDistance(Integer meters) {
            String result;
            float metersValue = meters.floatValue();
            if (metersValue >= 1000.0f) {
                float km = metersValue / 1000.0f;
                result = String.format(Locale.US, "%.2f", km) + " " + getString(R.string.view_order_info_label_kilometers);
            } else {
                result = String.format(Locale.US, "%.0f", metersValue) + " " + getString(R.string.view_order_info_label_meters);
            }

            return result;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mDateTextView;
            public TextView mDepartureTextView;
            public TextView mArrivalTextView;
            public TextView mPrice;
            public TextView mDriverCommission;
            public TextView mMetersToPoint;

            public ViewHolder(View v) {
                super(v);
                mDateTextView = v.findViewById(R.id.view_order_item_date);
                mDepartureTextView = v.findViewById(R.id.view_order_item_departure_address);
                mArrivalTextView = v.findViewById(R.id.view_order_item_arrival_address);
                mPrice = v.findViewById(R.id.view_order_item_price);
                mDriverCommission = v.findViewById(R.id.view_order_item_driver_commission);
                mMetersToPoint = v.findViewById(R.id.view_order_item_meters_to_point);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can be -1 during a layout pass, or past the end after
                        // the list was cleared for a new fetch; such taps are ignored.
                        if (mOrdersList == null || mOrdersList.size() <= getAdapterPosition()
                                || getAdapterPosition() < 0) {
                            return;
                        }
                        showOrderDetails(mOrdersList.get(getAdapterPosition()));
                    }
                });
            }
        }
    }
}

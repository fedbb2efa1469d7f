/*
 * Shows the driver a list of orders near the last known location, built from two chained server
 * requests. Preliminary orders are loaded first into a fresh list, then potential orders of
 * urgency "preliminary", ordered by the saved sort setting, are appended after them. A reload runs
 * at once on resume and then every minute through a self-reposting Handler task until pause; it
 * also runs on swipe-to-refresh, after a sort choice, from a snackbar's repeat action and after a
 * successful return. Each reload replaces mOrdersList, and every reply checks that the list it
 * captured is still the current one, so only the latest reload reaches the screen. Tapping a row
 * opens OrderDetailsFragment in this fragment's container, and the refuse button on accepted rows
 * asks for confirmation before sending a return request while window touches are blocked.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetPotentialOrdersMethod;
import com.peltario.core.methods.driver.GetPreliminaryOrdersMethod;
import com.peltario.core.methods.driver.ReturnOrderMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreliminaryOrdersFragment extends Fragment
{
    /*
     ******************************************************************************
     | PRIVATE STATIC
     ******************************************************************************
    */
    private static Integer DELAY_TIME = 60000;

    /*
     ******************************************************************************
     | STATIC FINAL
     ******************************************************************************
    */
    public static final String[] ORDER_URGENCY_TYPES = {"preliminary", "express"};
    /**
     * Indexed by the stored sort setting, which the sort dialog saves as the chosen row index: row
     * 0 (time text) maps to "time" and row 1 to "distance". The order here must match the items in
     * sort(), and a stored value outside 0..1 would throw ArrayIndexOutOfBoundsException in
     * getPotentialOrders.
     */
    public static final String[] ORDERING_TYPES = {"time", "distance"};

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PreliminaryOrdersAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mNotFoundTextView;
    private FragmentActivity mActivity;

    /**
     * Backing list for the adapter. Each reload fills a new list, which the adapter reads through
     * this field; replies of an earlier reload still pending go to their own list and are dropped.
     */
    private List<OrderInfoContainer> mOrdersList = new ArrayList<>();

    /**
     * Last snackbar shown; it is indefinite, so it stays until the next reload, a new message or
     * onDestroyView dismisses it.
     */
    private Snackbar mSnackbar;

    /**
     * The single confirmation dialog managed by showAlertDialog; a later call without reuse
     * cancels it before building a new one.
     */
    private AlertDialog alertDialog;

    /*
     ******************************************************************************
     | ENUMS
     ******************************************************************************
    */
    enum ORDER_REQUEST_TYPES
    {
        /**
         * Chooses the repeat action in showSnackbar: the potential type reruns only the second
         * request, the preliminary type reruns the whole reload, and the return type gets a
         * message with no action.
         */
        POTENTIAL_ORDER_REQUEST_TYPES,
        PRELIMINARY_ORDER_REQUEST_TYPES,
        RETURN_ORDER_REQUEST_TYPES
    }

    /*
     ******************************************************************************
     | PUBLIC STATIC FINAL
     ******************************************************************************
    */
    public static final DateFormat format = new SimpleDateFormat("dd MMMM yyyy, HH:mm");

    /*
     ******************************************************************************
     | INITS
     ******************************************************************************
    */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the reload task runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Reloads and then reposts itself, so the single post in onResume starts a cycle that only
     * removeCallbacks in onPause ends; the onResume/onPause pairing keeps at most one cycle
     * running.
     */
    private final Runnable mGetPreliminaryOrdersTask = new Runnable() {
        @Override
        public void run() {
            getPreliminaryOrders();

            // Reposting happens after the reload call, so the next run is scheduled even when this
            // reload returned early for lack of a location.
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    /*
     ******************************************************************************
     | ACTIVITY
     ******************************************************************************
    */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The context must be a FragmentActivity or this cast throws; mActivity is the field every
        // reply listener checks before touching views.
        mActivity = (FragmentActivity) context;
    }

    /*
     ******************************************************************************
     | ACTIVITY
     ******************************************************************************
    */
    @Override
    public void onDetach()
    {
        super.onDetach();

        // Nulling it lets listeners of requests still in flight see that the fragment is detached
        // and skip their UI work.
        mActivity = null;
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the sort item does not appear.
        setHasOptionsMenu(true);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.fragment_orders_progressbar);
        mRecyclerView = view.findViewById(R.id.fragment_orders_recycler_view);
        mNotFoundTextView = view.findViewById(R.id.fragment_orders_not_found);

        // Row content changes do not resize the RecyclerView itself, which lets it skip a relayout
        // of its parent.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // No item animator, so the full-list notifyDataSetChanged calls redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);

        // The adapter reads the mOrdersList field directly, so replacing the field and calling
        // notifyDataSetChanged is all a reload needs to switch lists.
        mAdapter = new PreliminaryOrdersAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout = view.findViewById(R.id.fragment_orders_refresh_layout);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mRefreshLayout.getContext(), R.color.refresh_layout_color));
        // A swipe runs the same full reload; because the refresh spinner is already showing,
        // getPreliminaryOrders does not show the progress bar as well.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPreliminaryOrders();
            }
        });

        if(mActivity != null)
            mActivity.setTitle(R.string.navigation_item_potential_orders);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public void onResume()
    {
        super.onResume();

        // post rather than postDelayed, so the first reload runs immediately after resume; since
        // onPause removes the task, returning to this screen always reloads.
        mHandler.post(mGetPreliminaryOrdersTask);

        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), mActivity);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public void onPause()
    {
        super.onPause();

        // Removes the pending delayed run only; requests already sent still finish and are
        // filtered by the isAdded check in their listeners.
        mHandler.removeCallbacks(mGetPreliminaryOrdersTask);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The indefinite snackbar is anchored to the view being destroyed.
        dismissSnackbar();

        // A return still running can no longer lift the touch block once the view is gone.
        if(mActivity != null)
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The inflated menu holds the sort item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_preliminary_orders, menu);
    }

    /*
     ******************************************************************************
     | FRAGMENT
     ******************************************************************************
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.fragment_preliminary_orders_sort) {
            // Returning true consumes the selection so no other handler receives it.
            sort();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void getPreliminaryOrders()
    {
        // The location is read fresh on every reload; without one no request is sent.
        Location location = T7DriverApplication.getInstance().getGAPIManager().getLastLocation();

        if(location == null) {
            // Calls tryGetLastLocation on the manager before giving up; the per-minute task and
            // the snackbar's repeat action both retry the whole reload later.
            T7DriverApplication.getInstance().getGAPIManager().tryGetLastLocation();
            // Stops the swipe spinner, since no request will arrive to stop it; the rows from the
            // previous reload stay on screen.
            mRefreshLayout.setRefreshing(false);
            showSnackbar(getString(R.string.cant_recognize_location), ORDER_REQUEST_TYPES.PRELIMINARY_ORDER_REQUEST_TYPES);

            return;
        }

        // During a swipe the refresh spinner is the indicator, so the progress bar appears only
        // for reloads started by the timer, sort, repeat action or a return.
        if(!mRefreshLayout.isRefreshing())
            mProgressBar.setVisibility(View.VISIBLE);

        // A new list rather than clear(): a reply of an older reload still holds the old list,
        // fails the identity check and is ignored. Example: the timer starts reload A, the user
        // swipes and reload B replaces the list; when A's reply arrives its list is not B's, so
        // nothing changes.
        mOrdersList = new ArrayList<>();
        // The adapter now reads the empty list, so old rows disappear at once while the requests
        // run.
        mAdapter.notifyDataSetChanged();
        // Captured so the listener can tell whether this reload is still the latest one.
        final List<OrderInfoContainer> orders = mOrdersList;

        // Clears the empty-state text and any error left from the previous reload.
        showNotFound(false);
        dismissSnackbar();

        new GetPreliminaryOrdersMethod(
            T7Application.getInstance().getSettings().getUserId()
        )
        .setLatitude(location.getLatitude())
        .setLongitide(location.getLongitude())
        .setResultListener(new Method.ResultListener<OrderContainer>() {
            @Override
            public void onResult(OrderContainer result, CoreException e)
            {
                // Results can arrive after the fragment has been detached. mActivity is nulled in
                // onDetach, and with isAdded() this check keeps views from being touched in that
                // case. Results of a reload that a later one replaced are dropped too.
                if(mActivity != null && isAdded() && orders == mOrdersList) {
                    // On error the second request is never sent and the list stays empty, since it
                    // was cleared when this reload started.
                    if (e != null) {
                        mProgressBar.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshing(false);

                        showSnackbar(e.getLocalizedMessage(), ORDER_REQUEST_TYPES.PRELIMINARY_ORDER_REQUEST_TYPES);
                    } else {
                        // Preliminary orders go first, potential orders are appended after them
                        if (result != null && result.getOrders() != null) {
                            // Inserts at the head, so preliminary orders stay ahead of the
                            // potential orders appended later. The adapter is not notified here;
                            // the rows appear when getPotentialOrders finishes or gives up.
                            mOrdersList.addAll(0, result.getOrders());
                        }

                        // The second request starts only after the first one succeeds, and it
                        // captures mOrdersList, which the check above proved is still this
                        // reload's list.
                        getPotentialOrders();
                    }
                }
            }
        })
        .perform();
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void getPotentialOrders()
    {
        // Read again because the location can be lost between the two requests, or this method can
        // be called without a preceding preliminary request.
        Location location = T7DriverApplication.getInstance().getGAPIManager().getLastLocation();

        if(location == null) {
            T7DriverApplication.getInstance().getGAPIManager().tryGetLastLocation();
            // The preliminary orders already loaded are shown and the load ends here.
            mProgressBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
            // Shows what the preliminary request added, since no other notify will follow for this
            // reload.
            mAdapter.notifyDataSetChanged();
            showSnackbar(getString(R.string.cant_recognize_location), ORDER_REQUEST_TYPES.PRELIMINARY_ORDER_REQUEST_TYPES);

            return;
        }

        // Captured so this reply is dropped if a newer reload replaces the list while the request
        // runs.
        final List<OrderInfoContainer> orders = mOrdersList;
        // Sends the user id, urgency "preliminary" and the ordering mapped from the saved sort
        // setting; for example, a setting of 1 sends "distance".
        new GetPotentialOrdersMethod(
            T7Application.getInstance().getSettings().getUserId(),
            ORDER_URGENCY_TYPES[0],
            ORDERING_TYPES[T7Application.getInstance().getSettings().getSort()]
        )
        .setLatitude(location.getLatitude())
        .setLongitide(location.getLongitude())
        .setResultListener(new Method.ResultListener<OrderContainer>() {
            @Override
            public void onResult(OrderContainer result, CoreException e) {
                if (mActivity != null && isAdded() && orders == mOrdersList) {
                    // Hidden on both success and error, since this reply ends the reload.
                    mProgressBar.setVisibility(View.GONE);

                    if (e != null) {
                        // Preliminary orders already in the list are still shown by the notify
                        // below; the repeat action reruns the full reload, which clears them
                        // first.
                        showSnackbar(e.getLocalizedMessage(), ORDER_REQUEST_TYPES.PRELIMINARY_ORDER_REQUEST_TYPES);
                    } else {
                        // Work
                        if (result != null && result.getOrders() != null) {
                            // Appended after the preliminary orders inserted at the head.
                            mOrdersList.addAll(result.getOrders());
                        }

                        // The empty state appears only when both requests added nothing: 0
                        // preliminary and 0 potential show the text, while 2 and 0 show two rows.
                        if (mOrdersList.size() == 0) {
                            showNotFound(true);
                        }
                    }

                    mRefreshLayout.setRefreshing(false);

                    // One notify for the whole list, covering rows from both requests.
                    mAdapter.notifyDataSetChanged();
                }
            }
        })
        .perform();
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void sort()
    {
        // The order of these items must match ORDERING_TYPES, since the chosen index is saved and
        // later used to index that array.
        final String[] items = {
            getString(R.string.fragment_order_details_sort_from_time),
            getString(R.string.fragment_order_details_sort_from_distance)
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fragment_order_details_sort_from)
            .setCancelable(false)
            .setSingleChoiceItems(items, T7Application.getInstance().getSettings().getSort(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    T7Application.getInstance().getSettings().setSort(which);
                }
            })
            .setPositiveButton(R.string.fragment_order_details_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Reloads so the potential orders come back in the newly chosen order.
                    getPreliminaryOrders();
                }
            });

        builder.create().show();
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void showNotFound(boolean show)
    {
        // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
        mNotFoundTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void showSnackbar(String text, final ORDER_REQUEST_TYPES orderRequest)
    {
        // Only one snackbar is kept; the old one is dismissed before the view check, so it
        // disappears even when no new one can be shown.
        dismissSnackbar();

        // With no attached view to anchor to, such as after onDestroyView, nothing is shown.
        if(mActivity == null || getView() == null)
            return;

        mSnackbar = Snackbar.make(getView(), text, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setActionTextColor(ContextCompat.getColor(getView().getContext(), R.color.app_main_color));

        // The return type matches neither branch, so return errors show a message without a repeat
        // action.
        if(orderRequest == ORDER_REQUEST_TYPES.POTENTIAL_ORDER_REQUEST_TYPES) {
            mSnackbar.setAction(R.string.repeat, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPotentialOrders();
                }
            });
        } else if(orderRequest == ORDER_REQUEST_TYPES.PRELIMINARY_ORDER_REQUEST_TYPES) {
            mSnackbar.setAction(R.string.repeat, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPreliminaryOrders();
                }
            });
        }

        mSnackbar.show();
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void dismissSnackbar()
    {
        if(mSnackbar != null)
            mSnackbar.dismiss();
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private void returnOrder(final OrderInfoContainer order)
    {
        // Dialog texts for the refuse confirmation; the message is picked further down from the
        // order's state.
        final String title = getString(R.string.fragment_current_order_info_attention);
        final String positive = getString(R.string.fragment_current_order_info_button_ok);
        final String negative = getString(R.string.fragment_current_order_info_button_cancel);

        // Runs only when the driver confirms: it blocks touches, shows progress and sends a return
        // request for this order's id.
        final DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Block touches on the window while the request is running
                if(mActivity != null) { mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE); }

                // Stays visible until the return reply arrives, or until the reload started after
                // a successful return hides it.
                mProgressBar.setVisibility(View.VISIBLE);

                dismissSnackbar();

                // method
                new ReturnOrderMethod(
                    T7Application.getInstance().getSettings().getUserId(),
                    order.getId()
                )
                .setResultListener(new Method.ResultListener<ReturnOrderMethod.Container>()
                    {
                        @Override
                        public void onResult(ReturnOrderMethod.Container result, CoreException e)
                        {
                            // The touch block is lifted only while attached; if the view is
                            // destroyed first, onDestroyView clears the flag instead.
                            if (mActivity != null && isAdded()) {
                                // Cleared first so the window accepts touches again whatever the
                                // outcome of the request.
                                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                mProgressBar.setVisibility(View.GONE);

                                if (e != null) {
                                    // The return type gives a message with no repeat action, so
                                    // the driver has to tap refuse again to retry.
                                    showSnackbar(e.getLocalizedMessage(), ORDER_REQUEST_TYPES.RETURN_ORDER_REQUEST_TYPES);
                                } else {
                                    // Work
                                    if (result.getValue()) {
                                        Toast.makeText(mActivity, getString(R.string.fragment_order_details_return), Toast.LENGTH_LONG).show();

                                        PreliminaryOrdersFragment.this.getPreliminaryOrders();
                                    } else {
                                        Toast.makeText(mActivity, getString(R.string.fragment_order_details_no_return), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                )
                .perform();
            }
        };
        // Empty on purpose in effect: the dialog button closes the dialog by itself and nothing
        // else needs to happen.
        final DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        };

        String message = "";

        // Picks one of two message strings by the border flag; both are formatted with the order's
        // penalty cost as their argument.
        if(order.getBorderReached()) {
            message = getString(R.string.fragment_current_order_info_refuse_price_more_3_minutes, order.getCostOrderPenalty());
        } else {
            message = getString(R.string.fragment_current_order_info_refuse_price_less_3_minutes, order.getCostOrderPenalty());
        }

        // reuse is false, so any earlier confirmation is cancelled and a new dialog is built with
        // these listeners.
        showAlertDialog(false, title, positive, negative, positiveClickListener, negativeClickListener, message);
    }

    /*
    *******************************************************************************
    | PRIVATE
    *******************************************************************************
    */
    private void showAlertDialog(boolean reuse, String title, String positive, String negative, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, String... messages)
    {
        // The previous dialog was left non-cancelable at the end of an earlier call, so it is made
        // cancelable before being cancelled and replaced.
        if(!reuse && alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.cancel();
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Joins the messages with newlines; "a" and "b" give "a\nb", and no messages give an empty
        // text.
        for(String message : messages) {
            if(stringBuilder.length() > 0)
                stringBuilder.append("\n");

            stringBuilder.append(message);
        }

        // Builds a new dialog when not reusing or when none exists; otherwise updates the existing
        // dialog's title, message and any given buttons in place.
        if(!reuse || alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(stringBuilder.toString());

            // A null label leaves that button out of the dialog.
            if(positive != null) { builder.setPositiveButton(positive, positiveClickListener); }
            if(negative != null) { builder.setNegativeButton(negative, negativeClickListener); }

            alertDialog = builder.create();
        } else {
            if(positive != null) { alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveClickListener); }
            if(negative != null) { alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeClickListener); }

            alertDialog.setTitle(title);
            alertDialog.setMessage(stringBuilder.toString());
        }

        // Back presses and outside touches do not close the dialog; only its buttons do.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // With reuse, a dialog already on screen is updated rather than shown a second time.
        if(!alertDialog.isShowing())
            alertDialog.show();
    }

    /*
     ******************************************************************************
     | PRIVATE
     ******************************************************************************
    */
    private String getDistance(Integer meters)
    {
        // The Integer is unboxed here, so a null meters value throws NullPointerException.
        // Example: 1500 gives "1.50" with the kilometer label, 1000 gives "1.00" km, and 999 gives
        // "999" with the meter label; Locale.US keeps the dot as decimal separator.
        float dist = meters.intValue();

        if(dist >= 1000.0f) {
            return String.format(Locale.US, "%.2f", dist / 1000.0f) + " " + getString(R.string.view_order_info_label_kilometers);
        } else {
            return String.format(Locale.US, "%.0f", dist) + " " + getString(R.string.view_order_info_label_meters);
        }
    }

    /*
     ******************************************************************************
     | LOCAL PRIVATE CLASS
     ******************************************************************************
    */
    private final class PreliminaryOrdersAdapter extends RecyclerView.Adapter<PreliminaryOrdersAdapter.ViewHolder> {

        /*
         ******************************************************************************
         | LOCAL PRIVATE CLASS
         ******************************************************************************
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            // Elements
            RelativeLayout mOrderContainerRelativeLayout;
            TextView mDateTextView;
            TextView mPrice;
            TextView mDriverCommission;
            TextView mDepartureTextView;
            TextView mArrivalTextView;
            TextView mMetersToPoint;
            Button mRefuseButton;

            /*
             *******************************************************************************
             | PUBLIC
             *******************************************************************************
             */
            public ViewHolder(View itemView) {
                // Listeners are attached once per holder and look up the row at click time through
                // getAdapterPosition, since recycled holders show different orders over time.
                super(itemView);

                // Elements
                mOrderContainerRelativeLayout = itemView.findViewById(R.id.view_order_item_container);
                mDateTextView = itemView.findViewById(R.id.view_order_item_date);
                mDepartureTextView = itemView.findViewById(R.id.view_order_item_departure_address);
                mArrivalTextView = itemView.findViewById(R.id.view_order_item_arrival_address);
                mPrice = itemView.findViewById(R.id.view_order_item_price);
                mDriverCommission = itemView.findViewById(R.id.view_order_item_driver_commission);
                mMetersToPoint = itemView.findViewById(R.id.view_order_item_meters_to_point);
                mRefuseButton = itemView.findViewById(R.id.view_order_item_refuse_order_button);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns -1 while the adapter is being updated, and
                        // the list may have been replaced by a shorter one since binding, hence
                        // both bounds checks.
                        if(mOrdersList != null && mOrdersList.size() > getAdapterPosition() && getAdapterPosition() >= 0) {
                            showOrderDetails(mOrdersList.get(getAdapterPosition()));
                        }
                    }
                });

                mRefuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOrdersList != null && mOrdersList.size() > getAdapterPosition() && getAdapterPosition() >= 0) {
                            // The confirmation dialog comes first; no request is sent until the
                            // driver confirms.
                            returnOrder(mOrdersList.get(getAdapterPosition()));
                        }
                    }
                });
            }

            /*
             *******************************************************************************
             | PRIVATE
             *******************************************************************************
             */
            private void showRefuseButton(Boolean show)
            {
                // GONE, so a hidden button takes no space in the row.
                mRefuseButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            /*
            ******************************************************************************
            | PRIVATE
            ******************************************************************************
            */
            private void setBackgroundColor(Integer colorId)
            {
                // colorId is a color resource id, resolved to a color value through the row's
                // context.
                mOrderContainerRelativeLayout.setBackgroundColor(ContextCompat.getColor(mOrderContainerRelativeLayout.getContext(), colorId));
            }

            /*
             *******************************************************************************
             | PRIVATE
             *******************************************************************************
             */
            private void setTextTypeface(Typeface typeface)
            {
                // Applied in both bind branches, because a recycled holder keeps whatever typeface
                // it was given for its previous order.
                mDateTextView.setTypeface(typeface);
                mPrice.setTypeface(typeface);
                mDepartureTextView.setTypeface(typeface);
                mArrivalTextView.setTypeface(typeface);
                mDriverCommission.setTypeface(typeface);
                mMetersToPoint.setTypeface(typeface);
            }

            /*
             *******************************************************************************
             | PRIVATE
             *******************************************************************************
             */
            private void showOrderDetails(OrderInfoContainer order)
            {
                // Every row opens the details with the accept-potential request type, preliminary
                // orders included.
                OrderDetailsFragment fragment = new OrderDetailsFragment();
                fragment.setTypeRequest(OrderDetailsFragment.TYPE_REQUEST.ACCEPT_POTENTIAL_ORDER_REQUEST);
                fragment.setOrder(order);

                // Replaces this fragment in its own container and adds the change to the back
                // stack; going back resumes this fragment, which restarts the timer and reloads.
                getFragmentManager().beginTransaction()
                    .replace(PreliminaryOrdersFragment.this.getId(), fragment)
                    .addToBackStack(null)
                    .commit();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_item, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads the current mOrdersList, which may be the list of a reload still in progress.
            OrderInfoContainer order = mOrdersList.get(position);

            // A null entry is skipped, so its holder keeps whatever it showed for its previous
            // order.
            if(order != null) {
                // Fill view
                holder.mDateTextView.setText(Html.fromHtml(getString(R.string.view_order_item_date, "<font color=#000000>" + PreliminaryOrdersFragment.format.format(order.getDepartureTime()) + "</font>")));
                holder.mPrice.setText(Html.fromHtml(getString(R.string.view_order_item_cost, "<font color=#000000>" + Float.toString(order.getFinalPrice()) + " " + getString(R.string.price_rub) + "</font>")));

                // Commission is shown only when the service reports the balance as visible; a null
                // commission is shown as 0 %.
                if(ServerCooperationService.getUserBalanceVisible()) {
                    Integer commission = order.getDriverCommission() == null ? 0 : order.getDriverCommission();

                    holder.mDriverCommission.setText(Html.fromHtml(getString(R.string.view_order_item_percent, "<font color=#000000>" + commission.toString() + " %</font>")));
                    holder.mDriverCommission.setVisibility(View.VISIBLE);
                } else {
                    holder.mDriverCommission.setVisibility(View.GONE);
                }
                // Formatted by getDistance, which switches to kilometers from 1000 meters.
                holder.mMetersToPoint.setText(Html.fromHtml(getString(R.string.view_order_item_distance, "<font color=#000000>" + getDistance(order.getMetersToNextPoint()) + "</font>")));

                // Accepted orders are highlighted and can be refused
                if(order.getIsAccepted()) {
                    // Fill view
                    holder.setTextTypeface(Typeface.DEFAULT_BOLD);
                    // Accepted rows get bold text, a highlight background and a visible refuse
                    // button.
                    holder.mDepartureTextView.setText(Html.fromHtml(getString(R.string.view_order_item_from, "<font color=#000000>" + order.getDepartureAddress().getFullAddress() + "</font>")));

                    // Arrival
                    String arrival = order.getArrivalAddress().getFullAddress();

                    // An empty arrival address hides the line, though its text is still set below.
                    if(TextUtils.isEmpty(arrival)) {
                        holder.mArrivalTextView.setVisibility(View.GONE);
                    } else {
                        holder.mArrivalTextView.setVisibility(View.VISIBLE);
                    }

                    holder.mArrivalTextView.setText(Html.fromHtml(getString(R.string.view_order_item_to, "<font color=#000000>" + arrival + "</font>")));

                    // Background and button are set in both branches because recycled holders keep
                    // earlier values.
                    holder.setBackgroundColor(R.color.app_order_background);
                    holder.showRefuseButton(true);
                } else {
                    // Fill view
                    holder.mDepartureTextView.setText(Html.fromHtml(getString(R.string.view_order_item_from, "<font color=#000000>" + order.getDepartureAddress().getFullAddress() + "</font>")));

                    // Arrival
                    String arrival = order.getArrivalAddress().getFullAddress();

                    // Same empty-arrival rule as for accepted rows.
                    if(TextUtils.isEmpty(arrival)) {
                        holder.mArrivalTextView.setVisibility(View.GONE);
                    } else {
                        holder.mArrivalTextView.setVisibility(View.VISIBLE);
                    }

                    holder.mArrivalTextView.setText(Html.fromHtml(getString(R.string.view_order_item_to, "<font color=#000000>" + arrival + "</font>")));

                    // Reset explicitly, since this holder may have shown a bold accepted order
                    // before.
                    holder.setTextTypeface(Typeface.DEFAULT);
                    holder.setBackgroundColor(R.color.app_white);
                    holder.showRefuseButton(false);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            // Counts the list currently in the field, so it follows each replacement once the
            // adapter is notified.
            return mOrdersList == null ? 0 : mOrdersList.size();
        }
    }
}

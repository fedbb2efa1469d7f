/*
 * Shows the details of one completed order, identified by an order id and a driver id. The ids
 * come from the constructor or the setters and are kept across recreation through the saved state.
 * onCreateView inflates the layout and builds one GetOrderInfoMethod whose listener switches
 * between the info container and the error label. Each onResume runs the request again and each
 * onPause cancels it. The listener touches the views only while the fragment is attached.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetOrderInfoMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;
import com.peltario.taxisevendriver.ui.views.OrderInfoView;

/**
 * Lint flags fragments that have non-default constructors; the two-argument constructor is
 * suppressed here because the ids are restored in onCreate.
 */
@SuppressLint("ValidFragment")
public class CompletedOrderInfo extends Fragment {

    private static final String STATE_ORDER_ID = "t7OrderId";
    private static final String STATE_DRIVER_ID = "t7DriverId";

    /**
     * Boxed so the ids can be null, as they are after the no-argument constructor until a setter
     * or the saved state fills them.
     */
    private Integer mOrderId;
    private Integer mDriverId;

    private View mInfoContainerView;
    private OrderInfoView mOrderInfoView;
    private ProgressBar mProgressbar;
    private TextView mErrorTextView;

    /**
     * Built once per view and reused by every resume, so each perform repeats the same request.
     */
    private GetOrderInfoMethod mGetInfoMethod;

    /**
     * Non-null only between onAttach and onDetach; the result listener checks it to drop results
     * that arrive after the fragment has left its activity.
     */
    private FragmentActivity mActivity;

    /**
     * Leaves both ids null; the host must call the setters, or onCreate restores them.
     */
    public CompletedOrderInfo() {
        this(null, null);
    }
    public CompletedOrderInfo(Integer orderId, Integer driverId) {
        mOrderId = orderId;
        mDriverId = driverId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the fragment through the no-argument constructor, so the ids come
        // back from the saved state.
        if (savedInstanceState != null) {
            // A missing key yields null, which leaves that id unset.
            mOrderId = (Integer) savedInstanceState.getSerializable(STATE_ORDER_ID);
            mDriverId = (Integer) savedInstanceState.getSerializable(STATE_DRIVER_ID);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_ORDER_ID, mOrderId);
        outState.putSerializable(STATE_DRIVER_ID, mDriverId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_completed_order_info, container, false);

        mProgressbar = view.findViewById(R.id.fragment_completed_order_info_progressbar);
        mErrorTextView = view.findViewById(R.id.fragment_completed_order_info_error_label);
        mOrderInfoView = view.findViewById(R.id.fragment_completed_order_info_info_view);
        mInfoContainerView = view.findViewById(R.id.fragment_completed_order_info_info_container_view);

        // The ids are read only here, so calling setOrderId or setDriverId after this point
        // changes only the fields, not the request, until the view is created again.
        mGetInfoMethod = new GetOrderInfoMethod(mOrderId, mDriverId);
        mGetInfoMethod.setResultListener(new Method.ResultListener<OrderInfoContainer>() {
            @Override
            public void onResult(OrderInfoContainer result, CoreException error) {
                if (mActivity != null && isAdded()) {
                    mProgressbar.setVisibility(View.GONE);
                    if (error != null) {
                        mErrorTextView.setText(error.getLocalizedMessage());
                        mInfoContainerView.setVisibility(View.GONE);
                        mErrorTextView.setVisibility(View.VISIBLE);
                    } else if (result != null) {
                        mOrderInfoView.updateForOrderInfo(result);
                        mInfoContainerView.setVisibility(View.VISIBLE);
                        mErrorTextView.setVisibility(View.GONE);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is a FragmentActivity; any other context throws
        // ClassCastException here.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the online state on every resume, just before the data reloads.
        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), getActivity());
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with perform in onResume, so no request stays pending while the fragment is
        // paused.
        mGetInfoMethod.cancel();
    }

    private void loadData() {
        mProgressbar.setVisibility(View.VISIBLE);
        // Keeps the container visible while loading and clears any earlier error; the listener
        // then decides which of the two stays.
        mInfoContainerView.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);

        mGetInfoMethod.perform();
    }

    public void setOrderId(Integer orderId) {
        mOrderId = orderId;
    }
    public void setDriverId(Integer driverId) {
        mDriverId = driverId;
    }
}

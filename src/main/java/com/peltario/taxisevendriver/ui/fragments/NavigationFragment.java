/*
 * Loads the driver's current order on each resume and offers to open an external navigator toward
 * the order's next stop. onResume fetches the order. On success it computes the destination,
 * starts listening for location fixes and shows a dialog whose buttons call useGoogle or
 * useYandex; an error, or an order without an id, shows a message instead. The location listener
 * turns fixes into the departure point and recomputes the destination, skipping fixes less than
 * 100 metres from the last one used. onPause removes the listener and dismisses the dialog, and
 * both launches go through startNavigator.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetCurrentOrderInfoMethod;
import com.peltario.core.models.Status;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;

import java.util.List;

public class NavigationFragment extends Fragment {

    /**
     * The endpoints are refreshed only when a fix is at least this far from the fix last used for
     * them.
     */
    private static final int MINIMAL_ROUTE_UPDATE_DISTANCE_METERS = 100;
    /**
     * Set in onAttach and cleared in onDetach; the result listener stops when it is null.
     */
    private FragmentActivity mActivity;
    private TextView mErrorTextView;
    private ProgressBar mProgressBar;
    private View mContainerView;
    private Dialog mRouteDialog;
    /**
     * Order from the last successful load; it is null after a load with no order, and then the
     * location listener ignores fixes.
     */
    private OrderInfoContainer mOrderInfo;
    /**
     * Fix last used for the departure point; reset in onResume, so the first fix after each resume
     * is always taken.
     */
    private Location mLastLocation;
    /**
     * Target point handed to both navigators, chosen by getDestinationAddress from the order's
     * status.
     */
    AddressContainer destination;
    /**
     * The driver's position from the last accepted fix; null until a fix is accepted.
     */
    AddressContainer departure;

    public NavigationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        mErrorTextView = rootView.findViewById(R.id.fragment_navigation_error_label);
        mProgressBar = rootView.findViewById(R.id.fragment_navigation_progressbar);
        mContainerView = rootView.findViewById(R.id.fragment_navigation_content_container);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLastLocation = null;
        mProgressBar.setVisibility(View.VISIBLE);
        mContainerView.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        new GetCurrentOrderInfoMethod(T7DriverApplication.getInstance().getSettings()
                .getUserId())
                .setResultListener(new Method.ResultListener<OrderInfoContainer>() {
                    @Override
                    public void onResult(OrderInfoContainer result, CoreException error) {
                        // The request is not kept in a field, so this check drops results that
                        // arrive after onPause or after detaching.
                        if (mActivity == null || !isResumed()) {
                            return;
                        }
                        mProgressBar.setVisibility(View.GONE);
                        // Errors are checked first, so a result that comes together with an error
                        // is ignored.
                        if (error != null) {
                            mErrorTextView.setVisibility(View.VISIBLE);
                            mErrorTextView.setText(error.getLocalizedMessage());
                            return;
                        }
                        // An order counts as current only when it has an id; otherwise the
                        // no-orders message is shown.
                        if (result != null && result.getId() != null) {
                            mOrderInfo = result;
                            destination = getDestinationAddress();
                            // The listener is registered only once an order exists, because
                            // onLocationChanged relies on mOrderInfo for getDestinationAddress.
                            T7DriverApplication.getInstance().getGAPIManager()
                                    .addLocationListener(mLocationListener, true);
                            // The positive button opens the Google navigation URI and the negative
                            // one goes through useYandex; the dialog is kept in a field so onPause
                            // can dismiss it.
                            mRouteDialog = new AlertDialog.Builder(mActivity)
                                    .setTitle(R.string.fragment_navigation_alert_path_found_title)
                                    .setPositiveButton(R.string.fragment_navigation_alert_call_google_navigator_button,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    useGoogle();
                                                }
                                            })
                                    .setNegativeButton(R.string.fragment_navigation_alert_call_yandex_navigator_button,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    useYandex();
                                                }
                                            })
                                    .create();
                            // Cancelling does nothing more, and the screen stays with the
                            // container and the error label hidden.
                            mRouteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });
                            // The dialog can be shown before any fix has arrived. Until then
                            // departure is null and only the Google button opens a navigator.
                            mRouteDialog.show();
                        } else {
                            mErrorTextView.setVisibility(View.VISIBLE);
                            mErrorTextView.setText(R.string.fragment_current_order_info_label_error_no_orders);
                            mOrderInfo = null;
                        }
                    }
                })
                .perform();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the listener that the onResume result added.
        T7DriverApplication.getInstance().getGAPIManager().removeLocationListener(mLocationListener);
        // onResume loads the order again and shows a new dialog.
        if (mRouteDialog != null) {
            mRouteDialog.dismiss();
        }
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while no order is loaded are dropped.
            if (location != null && mOrderInfo != null) {
                Location oldLocation = mLastLocation;
                // Example: if the last used fix is 60 m away, nothing changes; at 120 m the
                // departure point moves and the destination is recomputed from the loaded order.
                if (oldLocation == null || location.distanceTo(oldLocation) >= MINIMAL_ROUTE_UPDATE_DISTANCE_METERS) {
                    mLastLocation = location;
                    departure = new AddressContainer();
                    // Coordinates are narrowed from double to float; near 100 degrees a float step
                    // is about 7.6e-6 degrees, under a metre.
                    departure.setLatitude((float) location.getLatitude());
                    departure.setLongitude((float) location.getLongitude());
                    destination = getDestinationAddress();
                }
            }
        }
    };

    /**
     * Needs mOrderInfo to be set. While the order is queued or the driver is on the way, the
     * target is the departure address. After that it is the checkpoint at the current index, or
     * the arrival address once the index reaches the checkpoint count; for example, index 2 with
     * two checkpoints gives the arrival address.
     */
    private AddressContainer getDestinationAddress() {
        Status status = mOrderInfo.getStatus();
        if (status.isQueued() || status.isDriverOnTheWay()) {
            return mOrderInfo.getDepartureAddress();
        } else {
            int checkpointIndex = mOrderInfo.getCurrentCheckpointIndex();
            List<AddressContainer> checkpoints = mOrderInfo.getCheckpoints();
            return checkpointIndex < checkpoints.size() ? checkpoints.get(checkpointIndex) :
                    mOrderInfo.getArrivalAddress();
        }
    }

    private void useGoogle() {
        // The URI carries only the destination, as latitude,longitude, and FLAG_ACTIVITY_NEW_TASK
        // starts the navigator in its own task.
        if (destination != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + destination.getLatitude() + ","
                            + destination.getLongitude()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startNavigator(intent);
        }
    }

    private void useYandex() {
        Intent intent;
        // Needs both points, because the route intent takes a start and an end.
        if (destination != null && departure != null) {
            intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
            intent.setPackage("ru.yandex.yandexnavi");
            PackageManager manager = mActivity.getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
            if (infos == null || infos.size() == 0) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=ru.yandex.yandexnavi"));
            } else {
                // The extras carry the float coordinates, with departure as the start and
                // destination as the end.
                intent.putExtra("lat_from", departure.getLatitude());
                intent.putExtra("lon_from", departure.getLongitude());
                intent.putExtra("lat_to", destination.getLatitude());
                intent.putExtra("lon_to", destination.getLongitude());
            }
            startNavigator(intent);
        }
    }

    /** Without an app that handles the intent, says so instead of failing. */
    private void startNavigator(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, R.string.activity_intent_error, Toast.LENGTH_SHORT).show();
        }
    }

}

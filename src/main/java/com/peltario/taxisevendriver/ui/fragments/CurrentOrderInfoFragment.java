/*
 * Shows the driver's current order and lets them move it through its statuses, call the client or
 * return the order. getCurrentOrderInfo polls the order; each result updates the order view, the
 * cached order fields and the order tracker's state, then starts getStatuses. getStatuses polls
 * the statuses the order may move to and rebuilds one button per status; each button sends
 * SetStatusMethod and restarts the order poll. The payment states AWAITING_CASH and
 * AWAITING_CASHLESS get a blocking dialog that showAlertDialog and hideAlertDialog keep in the
 * single alertDialog field. Polling is started in onCreateView and onResume and cancelled in
 * onPause and onDestroyView.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.containers.driver.PossibleTransitionStatusesContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetCurrentOrderInfoMethod;
import com.peltario.core.methods.driver.GetPossibleTransitionStatusesMethod;
import com.peltario.core.methods.driver.ReturnOrderMethod;
import com.peltario.core.methods.driver.SetStatusMethod;
import com.peltario.core.models.Status;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;
import com.peltario.taxisevendriver.ui.views.OrderInfoView;

import java.util.Collection;

public class CurrentOrderInfoFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so result callbacks can find the status-button container
     * after onCreateView returns.
     */
    private View view;
    /**
     * Inflater from the last onCreateView, reused to inflate each status button in getStatuses.
     */
    private LayoutInflater mInflater;

    /**
     * Set in onAttach and cleared in onDetach; callbacks check it for null so late results do
     * nothing once the host is gone.
     */
    private FragmentActivity mActivity;

    private View mInfoContainerView;
    private ProgressBar mProgressBar;
    private TextView mErrorTextView;
    private OrderInfoView mInfoView;
    private Button mDialButton;
    private Button mRefuseOrderButton;

    private AlertDialog       alertDialog;

    /**
     * Cached from the last order result; stays null until the first order loads, and getStatuses
     * skips the request while it is null or not positive.
     */
    private Integer mOrderId;
    private String  mClientPhoneNumber;
    private int     mUserId;

    /**
     * Each of these is cancelled before it is replaced, so only one request of each kind is
     * pending at a time.
     */
    private GetCurrentOrderInfoMethod           mGetCurrentOrderInfoMethod;
    private GetPossibleTransitionStatusesMethod mGetStatusesMethod;
    private ReturnOrderMethod                   mReturnOrderMethod;

    /**
     * 10000 ms, so both polls repeat every 10 seconds.
     */
    private static long UPDATE_INTERVAL_MILLIS = 10000;
    /**
     * Refuse-order data from the last order result; while the penalty or border minutes are null
     * the refuse button does nothing.
     */
    private Integer     mCostOrderPenalty;
    private Integer     mBorderMinutes;
    private Boolean     mBorderReached;

    /**
     * True while the refuse dialog is open, which stops hideAlertDialog from closing it when a
     * poll result lands.
     */
    private Boolean isRefuseDialog = false;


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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the cached order and request fields across activity
        // re-creation, while onCreateView still rebuilds the views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current_order_info, container, false);

        // User id sent with the return-order and set-status requests.
        mUserId = T7Application.getInstance().getSettings().getUserId();

        mInflater = inflater;

        mInfoContainerView = view.findViewById(R.id.fragment_current_order_info_container_view);
        mProgressBar = view.findViewById(R.id.fragment_current_order_main_progressbar);
        mErrorTextView = view.findViewById(R.id.fragment_current_order_error_label);
        mInfoView = view.findViewById(R.id.fragment_current_order_info_orderinfo_view);
        mDialButton = view.findViewById(R.id.fragment_current_order_dial_button);
        mRefuseOrderButton = view.findViewById(R.id.fragment_current_order_info_refuse_order_button);

        // Runs before onResume, so mGetCurrentOrderInfoMethod already exists when onResume
        // restarts it with the interval.
        getCurrentOrderInfo();

        mDialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dials only when a number has been loaded and the host is MainActivity, the only
                // host that offers startActivityWithException.
                if (!TextUtils.isEmpty(mClientPhoneNumber) && mActivity != null &&
                    mActivity instanceof MainActivity) {

                    // ACTION_DIAL opens the dialer with the number filled in; the driver still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String uriString = "tel:" + sanitizedClientPhoneNumber();
                    intent.setData(Uri.parse(uriString));

                    ((MainActivity)mActivity).startActivityWithException(intent);
                }
            }
        });

        mRefuseOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from the first order result, so a tap before then is ignored.
                if(mCostOrderPenalty != null && mBorderMinutes!= null) {
                    isRefuseDialog = true;

                    // keepDialog is false, so any payment dialog that is open is closed and this
                    // dialog replaces it.
                    showAlertDialog(false,
                            getString(R.string.fragment_current_order_info_attention),
                            getString(R.string.fragment_current_order_info_button_ok),
                            getString(R.string.fragment_current_order_info_button_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isRefuseDialog = false;

                                    // Cancels a return request that is still pending so two never
                                    // race.
                                    if (mReturnOrderMethod != null) {
                                        mReturnOrderMethod.cancel();
                                    }
                                    mReturnOrderMethod = new ReturnOrderMethod(mUserId, mOrderId);
                                    mReturnOrderMethod.setResultListener(new Method.ResultListener<ReturnOrderMethod.Container>() {
                        @Override
                                        public void onResult(ReturnOrderMethod.Container container, CoreException exception) {
                            if(isAdded()) {
                                if (exception != null) {
                                                Toast.makeText(getActivity(), R.string.fragment_current_order_info_error, Toast.LENGTH_SHORT).show();
                                }
                                            // Restarts the order poll whether or not the return
                                            // worked, so the screen shows the server's new state.
                                            mGetCurrentOrderInfoMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);
                            }
                                    }
                                    }).perform();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isRefuseDialog = false;
                                }
                            }, (mBorderReached ? getString(R.string.fragment_current_order_info_refuse_price_more_3_minutes, mCostOrderPenalty) :
                                    getString(R.string.fragment_current_order_info_refuse_price_less_3_minutes, mCostOrderPenalty)));
                }
            }
        });

        // The activity may already be detached when the view is rebuilt, so the title is set only
        // when it is present.
        if(mActivity != null) {
            mActivity.setTitle(R.string.fragment_current_order_info_title);
        }

        return view;
    }

    private void getCurrentOrderInfo() {

        // Hidden again by the first result, whatever its outcome.
        mProgressBar.setVisibility(View.VISIBLE);
        if(mGetCurrentOrderInfoMethod != null) {
            mGetCurrentOrderInfoMethod.cancel();
        }
        mGetCurrentOrderInfoMethod = new GetCurrentOrderInfoMethod(T7DriverApplication.getInstance().getSettings().getUserId());
        mGetCurrentOrderInfoMethod.setResultListener(new Method.ResultListener<OrderInfoContainer>() {
            @Override
            public void onResult(final OrderInfoContainer container, CoreException exception) {

                // Skips results that arrive after the fragment lost its activity or was removed,
                // since its views may be gone.
                if(mActivity != null && isAdded()) {
                    boolean cashlessFailed = false;

                    mProgressBar.setVisibility(View.GONE);

                    if (exception != null) {

                        mErrorTextView.setText(exception.getLocalizedMessage());
                        mErrorTextView.setVisibility(View.VISIBLE);
                        mInfoContainerView.setVisibility(View.GONE);
                    }
                    else if(container == null || container.getId() == null) {
                        mErrorTextView.setText(R.string.fragment_current_order_info_label_error_no_orders);
                        mErrorTextView.setVisibility(View.VISIBLE);
                        mInfoContainerView.setVisibility(View.GONE);

                        ((MainActivity) mActivity).setDispatcherPhone(null);
                        T7DriverApplication.getInstance().getOrderTracker().acceptOrder(0);
                    }
                    else {

                        // isStatusChanged is false only when a dialog exists and the server status
                        // matches the state the tracker held before this result. In that case the
                        // payment dialog is updated in place, not rebuilt.
                        boolean isStatusChanged = true;

                        if(alertDialog != null && container.getStatus() == T7DriverApplication.getInstance().getOrderTracker().getCurrentState())
                            isStatusChanged = false;

                        // The server now expects cash while the tracker still held
                        // AWAITING_CASHLESS, which marks the cashless payment as failed. The
                        // tracker keeps AWAITING_CASHLESS, so each later AWAITING_CASH result
                        // again counts as a change and rebuilds the dialog with the
                        // failed-cashless message.
                        if(container.getStatus() == Status.AWAITING_CASH &&
                            T7DriverApplication.getInstance().getOrderTracker().getCurrentState() == Status.AWAITING_CASHLESS)
                            cashlessFailed = true;

                        if(!cashlessFailed) {
                            T7DriverApplication.getInstance().getOrderTracker().setCurrentState(container.getStatus());
                            }
                        // Values are cached before getStatuses runs, because it reads mOrderId.
                        mInfoView.updateForOrderInfo(container);
                        mOrderId = container.getId();
                        mClientPhoneNumber = container.getClientPhoneNumber();
                        mCostOrderPenalty = container.getCostOrderPenalty();
                        mBorderMinutes = container.getBorderMinutes();
                        mBorderReached = container.getBorderReached();

                        mErrorTextView.setVisibility(View.GONE);
                        // Also restarts the statuses poll for the order id just cached.
                        getStatuses();

                        switch (container.getStatus()) {
                            case AWAITING_CASH: {

                                // An unchanged AWAITING_CASH leaves the dialog that is already
                                // shown untouched.
                                if(isStatusChanged) {
                                    // Inside this branch isStatusChanged is true, so keepDialog is
                                    // false and the dialog is rebuilt.
                                    boolean keepDialog = isStatusChanged ? false : true;

                            showAlertDialog(keepDialog,
                                    getString(R.string.fragment_current_order_info_payment),
                                            getString(R.string.fragment_current_order_info_awaiting_cash_payment_success),
                                            null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                                    // Hidden again by the next order result, which the
                                                    // set-status callback triggers.
                                                    mProgressBar.setVisibility(View.VISIBLE);

                                                    // Confirming cash moves the order to S10.
                                                    SetStatusMethod setStatusMethod = new SetStatusMethod(mUserId, mOrderId, Status.S10);
                                                    setStatusMethod.setResultListener(new Method.ResultListener<SetStatusMethod.Container>() {
                                                        @Override
                                                        public void onResult(SetStatusMethod.Container container, CoreException exception) {
                                                            if(mActivity != null && isAdded()) {
                                                                mGetCurrentOrderInfoMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);

                                                                LinearLayout buttonsLayout = view.findViewById(R.id.fragment_current_order_info_statuses_layout);
                                                                // Clears the old status buttons; the next statuses
                                                                // poll rebuilds them.
                                                                buttonsLayout.removeAllViewsInLayout();
                                                                if (exception != null) {
                                                                    Toast.makeText(mActivity, R.string.activity_change_order_status_error_noconnect,
                                                                            Toast.LENGTH_SHORT).show();
                                                                    // The closed dialog is dropped, so the next poll shows it again.
                                                                    alertDialog = null;
                                                                }
                                                            }
                                                        }
                                                    });
                                                    setStatusMethod.perform();
                                                }
                                    },
                                    null,
                                            getString(R.string.view_order_info_label_payment_type) + " " +
                                                    container.getPaymentType().select(getResources().getStringArray(R.array.paymentTypes)),
                                            getString(R.string.view_order_info_label_via_cash) + " " +
                                            Float.toString(container.getFinalPrice().floatValue() - container.getUsedBonusPoints().intValue()),
                                            "",
                                            (cashlessFailed ? getString(R.string.fragment_current_order_info_awaiting_cash_payment_after_cashless_failed) :
                                                              getString(R.string.fragment_current_order_info_awaiting_cash_payment)));
                                }
                                break;
                            }

                            // The cashless dialog has no buttons and cannot be cancelled. It stays
                            // until a later result changes the status and the default branch
                            // closes it.
                            case AWAITING_CASHLESS:
                                showAlertDialog(isStatusChanged ? false : true, getString(R.string.fragment_current_order_info_payment), null, null, null, null,
                                        getString(R.string.view_order_info_label_payment_type) + " " + container.getPaymentType().select(getResources().getStringArray(R.array.paymentTypes)),
                                        getString(R.string.fragment_current_order_info_awaiting_cashless_payment));
                                break;

                            // The order details become visible only in states other than the two
                            // payment states, since onResume hides them.
                            default:
                                // Closes any open payment dialog, but the refuse dialog stays
                                // open.
                                hideAlertDialog();
                                mInfoContainerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        mGetCurrentOrderInfoMethod.perform();
    }

    private void getStatuses() {
        if(mGetStatusesMethod != null) {
            mGetStatusesMethod.cancel();
        }
        // Order ids of zero or less are not requested; a previous statuses request is still
        // cancelled above.
        if(mOrderId != null && mOrderId > 0) {
            mGetStatusesMethod = new GetPossibleTransitionStatusesMethod(mOrderId);
            mGetStatusesMethod.setResultListener(new Method.ResultListener<PossibleTransitionStatusesContainer>() {
                @Override
                public void onResult(PossibleTransitionStatusesContainer container, CoreException exception) {
                    // isAdded is checked again below; this guard also covers a detached activity.
                    if(mActivity != null && isAdded()) {
                        if(exception != null) {
                            Toast.makeText(getActivity(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                        else if(container != null && isAdded()) {

                            String[] statusesArray = getResources().getStringArray(R.array.statuses);

                            // An empty list leaves the old buttons and the order view's status
                            // info unchanged.
                            Collection<Status> statuses = container.getStatuses();
                            if(statuses.size() > 0) {
                                mInfoView.updateForOrderInfo(statuses);

                                LinearLayout buttonsLayout = view.findViewById(R.id.fragment_current_order_info_statuses_layout);
                                // The button row is rebuilt from scratch on every poll, so stale
                                // statuses never stay.
                                buttonsLayout.removeAllViewsInLayout();

                                for (final Status status: container.getStatuses()) {
                                    String statusName;
                                    // A name sent with the status takes priority; otherwise it is
                                    // looked up in the local statuses array by the status.
                                    if(status.getName() != null) {
                                        statusName = status.getName();
                                    }
                                    else {
                                        statusName = status.select(statusesArray);
                                    }

                                    // Inflated without a parent, then added to the row at the end
                                    // of the loop.
                                    Button statusButton = (Button) mInflater.inflate(R.layout.view_change_order_status_item, null);

                                    // Closing or payment statuses get the negative style, and the
                                    // dial and refuse buttons are hidden while such a status is
                                    // offered.
                                    if(status == Status.S10 || status == Status.AWAITING_CASH || status == Status.AWAITING_CASHLESS) {
                                        statusButton.setBackgroundResource(R.drawable.button_background_negative);
                                        mDialButton.setVisibility(View.GONE);
                                        mRefuseOrderButton.setVisibility(View.GONE);
                                    }

                                    // A status with no name shows "?" and gets no click listener,
                                    // so tapping it does nothing.
                                    statusButton.setText(statusName != null ? statusName : "?");

                                    if(statusName != null) {
                                        statusButton.setEnabled(true);
                                        statusButton.setText(statusName);

                                        statusButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Every button in the row is disabled so only one
                                                // status change can be in flight. They are enabled
                                                // again only when the request fails.
                                                LinearLayout buttonsLayout = view.findViewById(R.id.fragment_current_order_info_statuses_layout);
                                                for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
                                                    View child = buttonsLayout.getChildAt(i);
                                                    child.setEnabled(false);
                                                }

                                                mProgressBar.setVisibility(View.VISIBLE);

                                                SetStatusMethod setStatusMethod = new SetStatusMethod(mUserId, mOrderId, status);
                                                setStatusMethod.setResultListener(new Method.ResultListener<SetStatusMethod.Container>() {
                                                    @Override
                                                    public void onResult(SetStatusMethod.Container container, CoreException exception) {
                                                        if(mActivity != null && isAdded()) {
                                                            // Restarts the order poll on success or failure; a
                                                            // success lets the next poll rebuild the buttons.
                                                            mGetCurrentOrderInfoMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);

                                                            if (exception != null) {
                                                                Toast.makeText(getActivity(), R.string.activity_change_order_status_error_noconnect,
                                                                        Toast.LENGTH_SHORT).show();

                                                                LinearLayout buttonsLayout = view.findViewById(R.id.fragment_current_order_info_statuses_layout);
                                                                for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
                                                                    View child = buttonsLayout.getChildAt(i);
                                                                    child.setEnabled(true);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                                setStatusMethod.perform();
                                            }
                                        });
                                    }
                                    buttonsLayout.addView(statusButton);
                                }
                            }
                        }
                    }
                }
            });
            // Unlike the order request, this one is only ever started with the interval.
            mGetStatusesMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);
        }
    }

    // Brings the client's number to the "+7..." form where its length allows.
    public String sanitizedClientPhoneNumber() {
       // Needs a non-null number; the dial handler checks this first. For example, "89161234567"
       // (11 digits, leading 8) becomes "+79161234567", "79161234567" becomes "+79161234567", and
       // "9161234567" (10 digits) becomes "+79161234567".
       String phoneNumber = mClientPhoneNumber;

        int length = phoneNumber.length();
        if(length == 12) {
            phoneNumber.startsWith("+7");
        }
        else if(length == 11) {
            if(phoneNumber.startsWith("7")) {
                return "+" + phoneNumber;
            }
            else if(phoneNumber.startsWith("8")) {
                return "+7" + phoneNumber.substring(1);
            }
        }
        else if(length == 10) {
            return "+7" + phoneNumber;
        }
        // Numbers of any other length, and 11-digit numbers starting with neither 7 nor 8, are
        // returned unchanged, as are 12-character ones.
        return phoneNumber;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both views stay hidden until the next order result decides which one to show.
        mErrorTextView.setVisibility(View.GONE);
        mInfoContainerView.setVisibility(View.GONE);

        if(mGetCurrentOrderInfoMethod != null) {
            // Only the order poll is restarted here; its result calls getStatuses, which restarts
            // the statuses poll.
            mGetCurrentOrderInfoMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);
        }

        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), mActivity);
    }

    @Override
    public void onPause() {
        // Both polls stop while the fragment is not visible and resume through onResume.
        if(mGetCurrentOrderInfoMethod != null) {
            mGetCurrentOrderInfoMethod.cancel();
        }
        if(mGetStatusesMethod != null) {
            mGetStatusesMethod.cancel();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if(mGetCurrentOrderInfoMethod != null) {
            mGetCurrentOrderInfoMethod.cancel();
        }
        if(mGetStatusesMethod != null) {
            mGetStatusesMethod.cancel();
        }
        // Closes the payment dialog before its window goes away with the view. The refuse dialog
        // stays open, as hideAlertDialog requires.
        hideAlertDialog();
        super.onDestroyView();
    }

    /**
     * keepDialog true with a dialog present updates that dialog in place, which avoids flicker on
     * repeated polls. Otherwise any old dialog is closed and a new one is built. Buttons are added
     * only for non-null labels. messageParts are joined with newlines; an empty part after text
     * gives a blank line, as in "A","B","","C" becoming "A\nB\n\nC".
     */
    private void showAlertDialog(boolean keepDialog, String title, String positiveButtonLabel, String negativeButtonLabel,
                                 DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String... messageParts) {

        if(!keepDialog && alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.cancel();
        }

        StringBuilder messageBuilder = new StringBuilder();
        for(String s : messageParts) {
            if(messageBuilder.length() > 0) {
                messageBuilder.append("\n");
            }
            messageBuilder.append(s);
        }

        // Also builds a new dialog when keepDialog is true but none exists yet.
        if(!keepDialog || alertDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(messageBuilder.toString());
            if(positiveButtonLabel != null) {
                builder = builder.setPositiveButton(positiveButtonLabel, positiveListener);
            }
            if(negativeButtonLabel != null) {
                builder = builder.setNegativeButton(negativeButtonLabel, negativeListener);
            }
            alertDialog = builder.create();
        }
        else {

            // In the in-place update a null label leaves the button the dialog already has.
            if (positiveButtonLabel != null) {
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonLabel, positiveListener);
            }
            if (negativeButtonLabel != null) {
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonLabel, negativeListener);
            }
            alertDialog.setTitle(title);
                alertDialog.setMessage(messageBuilder.toString());
            }

        // Every dialog shown here is modal: back and outside taps do not close it, so it closes
        // only through a button or through code.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
            // Showing is skipped when the kept dialog is already on screen.
            if(!alertDialog.isShowing())
        alertDialog.show();
    }

    private void hideAlertDialog() {
        // The refuse dialog is never closed here. Clearing the reference makes the next
        // showAlertDialog build a new dialog.
        if(alertDialog != null && alertDialog.isShowing() && !isRefuseDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}

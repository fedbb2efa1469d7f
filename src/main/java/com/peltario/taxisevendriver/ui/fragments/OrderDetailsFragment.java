/*
 * Shows one order handed in through setOrder and lets the driver accept it or, for an accepted
 * potential order, return it. Callers set the order and request type before the view is created,
 * because onViewCreated reads both once through initFields to fill the info view, wire the buttons
 * and choose which one is visible. Accept and return each run a core Method asynchronously: the
 * progress bar shows, the activity window ignores touches until the result arrives, then a toast
 * or snackbar reports it and the buttons swap. The single alertDialog field holds whichever
 * confirmation or warning is on screen.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.AcceptPotentialOrderMethod;
import com.peltario.core.methods.driver.ReturnOrderMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.taxisevendriver.ui.utils.UserStateHelper;
import com.peltario.taxisevendriver.ui.views.OrderInfoView;

public class OrderDetailsFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the async callbacks check it for
     * null so they do nothing after the fragment has left its activity.
     */
    private FragmentActivity mActivity;

    private TextView mErrorTextView;

    private ProgressBar mProgressBar;

    /**
     * Order shown by this screen; it must be set through setOrder before onViewCreated, otherwise
     * initFields shows only the error text.
     */
    private OrderInfoContainer mCurrentOrder;

    private OrderInfoView mOrderInfoView;

    private Button mAcceptButton;

    private Button mRefuseButton;

    private Snackbar mSnackbar;

    private ScrollView mScrollViewContainer;

    /**
     * The one dialog this fragment keeps; showAlertDialog replaces or reuses it, and onDestroyView
     * dismisses it so it does not outlive the view.
     */
    private AlertDialog alertDialog;

    /**
     * Chooses the flow: with ACCEPT_POTENTIAL_ORDER_REQUEST an accepted order can be returned and
     * the driver stays here, with ACCEPT_ORDER_REQUEST a successful accept goes to the order
     * tracker and the screen navigates away.
     */
    enum TYPE_REQUEST {ACCEPT_POTENTIAL_ORDER_REQUEST, ACCEPT_ORDER_REQUEST}

    /**
     * Stays null unless setTypeRequest is called; null matches neither constant, so the accept
     * button is shown and a refuse click does nothing.
     */
    private TYPE_REQUEST mCurrentTypeRequest;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void setOrder(OrderInfoContainer order) {
        mCurrentOrder = order;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.fragment_order_details_progressbar);
        mScrollViewContainer = view.findViewById(R.id.fragment_order_details_info_container_view);
        mOrderInfoView = view.findViewById(R.id.fragment_order_details_info_view);
        mAcceptButton = view.findViewById(R.id.fragment_order_details_accept_button);
        mRefuseButton = view.findViewById(R.id.fragment_order_details_refuse_order_button);
        mErrorTextView = view.findViewById(R.id.fragment_order_details_error);
        initFields();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the online-state display each time the screen returns to the foreground.
        UserStateHelper.userState(T7DriverApplication.getInstance().isUserOnline(), mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null) {
            // A request callback that arrives after the fragment was replaced or detached skips
            // clearing the touch block, so the flag is removed here to leave the window usable.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        dismissSnackbar();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Must be called before the view is created: initFields reads the type once to choose the
     * visible button, while the click handlers read it again at click time.
     */
    public void setTypeRequest(TYPE_REQUEST typeRequest) {
        this.mCurrentTypeRequest = typeRequest;
    }

    private void initFields() {
        // Without an order only the error text is shown and neither button gets a listener.
        if (mCurrentOrder != null) {
            showError(false);
            mOrderInfoView.updateForOrderInfo(mCurrentOrder);
            mAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online state is checked at click time, so going offline after the screen
                    // opened still stops the request; offline drivers get a one-button notice
                    // instead.
                    if (T7DriverApplication.getInstance().isUserOnline()) {
                        acceptPotentialOrder();
                    } else {
                        showAlertDialog(false,
                                getString(R.string.fragment_current_order_info_attention),
                                getString(R.string.fragment_current_order_info_button_ok),
                                null, new DialogInterface.OnClickListener() {
                                    // The OK button only needs to close the dialog, which
                                    // AlertDialog does on its own, so the listener is empty.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, null, getString(R.string.fragment_order_details_offline_massage)
                        );
                    }
                }
            });
            mRefuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuse acts only in the potential-order flow; for any other request type the
                    // click is ignored.
                    if (mCurrentTypeRequest == TYPE_REQUEST.ACCEPT_POTENTIAL_ORDER_REQUEST) {
                        returnOrder();
                    }
                }
            });

            // Accept is shown when the order is not yet accepted or the flow is not the
            // potential-order one; only an accepted potential order shows refuse. Example:
            // getIsAccepted true with ACCEPT_ORDER_REQUEST still shows accept.
            if (!mCurrentOrder.getIsAccepted() || mCurrentTypeRequest != TYPE_REQUEST.ACCEPT_POTENTIAL_ORDER_REQUEST) {
                mAcceptButton.setVisibility(View.VISIBLE);
                mRefuseButton.setVisibility(View.GONE);
            } else {
                mAcceptButton.setVisibility(View.GONE);
                mRefuseButton.setVisibility(View.VISIBLE);
            }

            if (mActivity != null) {
                // The title is a format string filled with the order id.
                mActivity.setTitle(getString(R.string.fragment_order_details_title, mCurrentOrder.getId()));
            }

        } else {
            showError(true);
        }
    }

    private void acceptPotentialOrder() {
        // Progress shows and any earlier snackbar is removed before the request starts, so an old
        // error is not left on screen.
        mProgressBar.setVisibility(View.VISIBLE);
        dismissSnackbar();

        new AcceptPotentialOrderMethod(T7Application.getInstance().getSettings().getUserId(),
                mCurrentOrder.getId())
                .setResultListener(new Method.ResultListener<AcceptPotentialOrderMethod.Container>() {
                    @Override
                    public void onResult(AcceptPotentialOrderMethod.Container container, CoreException exception) {
                        // The result can arrive after the fragment left its activity; then nothing
                        // is touched, since mActivity is null and getString would fail.
                        if (mActivity != null && isAdded()) {
                            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            mProgressBar.setVisibility(View.GONE);

                            // Three outcomes: an exception becomes a snackbar, a true value means
                            // the accept went through, a false value shows the not-accepted toast;
                            // container is read only when exception is null.
                            if (exception != null) {
                                showSnackbar(exception.getLocalizedMessage());
                            } else if (container.getValue()) {
                                // In the potential-order flow the driver stays here and the
                                // buttons flip so the order can now be returned.
                                if (mCurrentTypeRequest == TYPE_REQUEST.ACCEPT_POTENTIAL_ORDER_REQUEST) {
                                    Toast.makeText(mActivity,
                                            getString(R.string.fragment_order_details_accept_order),
                                            Toast.LENGTH_LONG).show();
                                    mRefuseButton.setVisibility(View.VISIBLE);
                                    mAcceptButton.setVisibility(View.GONE);
                                } else if (mCurrentTypeRequest == TYPE_REQUEST.ACCEPT_ORDER_REQUEST) {
                                    // Hands the order to the app's tracker, plays the default
                                    // notification sound and calls onNavigationDrawerSelected(1)
                                    // on the host; the cast assumes the host is MainActivity.
                                    T7DriverApplication.getInstance().getOrderTracker().acceptOrder(mCurrentOrder.getId());
                                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    Ringtone r = RingtoneManager.getRingtone(getContext(), notification);
                                    r.play();

                                    ((MainActivity) mActivity).onNavigationDrawerSelected(1);

                                }

                            } else {
                                Toast.makeText(mActivity,
                                        getString(R.string.fragment_order_details_no_accept_order),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).perform();

        // Block touches while the request is running
        if (mActivity != null) {
            // Set right after perform, and cleared again in the result callback or in
            // onDestroyView.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void returnOrder() {
        // Asks for confirmation first; only the OK listener sends the return request, and the
        // dialog text depends on the order's state.
        String attention = getString(R.string.fragment_current_order_info_attention);
        String okText = getString(R.string.fragment_current_order_info_button_ok);
        String cancelText = getString(R.string.fragment_current_order_info_button_cancel);
        DialogInterface.OnClickListener okClickListener
                = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mActivity != null) {
                    // Touches are blocked before the request starts and unblocked in its callback,
                    // the same pattern as acceptPotentialOrder.
                    mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                mProgressBar.setVisibility(View.VISIBLE);
                new ReturnOrderMethod(T7Application.getInstance().getSettings().getUserId(),
                        mCurrentOrder.getId())
                        .setResultListener(new Method.ResultListener<ReturnOrderMethod.Container>() {
                            @Override
                            public void onResult(ReturnOrderMethod.Container container, CoreException exception) {
                                // Same guard as acceptPotentialOrder: nothing is updated once the
                                // fragment is detached or no longer added.
                                if (mActivity != null && isAdded()) {
                                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    mProgressBar.setVisibility(View.GONE);
                                    if (exception != null) {
                                        showSnackbar(exception.getLocalizedMessage());
                                    } else if (container.getValue()) {
                                        Toast.makeText(mActivity,
                                                getString(R.string.fragment_order_details_return),
                                                Toast.LENGTH_LONG).show();
                                        // A successful return makes the order acceptable again, so
                                        // the buttons flip back.
                                        mAcceptButton.setVisibility(View.VISIBLE);
                                        mRefuseButton.setVisibility(View.GONE);
                                    } else {
                                        Toast.makeText(mActivity,
                                                getString(R.string.fragment_order_details_no_return),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }).perform();
            }
        };

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        // getBorderReached picks which of two penalty messages is shown; both are format strings
        // filled with getCostOrderPenalty.
        showAlertDialog(false, attention, okText, cancelText, okClickListener, cancelClickListener,
                (mCurrentOrder.getBorderReached()
                        ? getString(R.string.fragment_current_order_info_refuse_price_more_3_minutes,
                        mCurrentOrder.getCostOrderPenalty())
                        : getString(R.string.fragment_current_order_info_refuse_price_less_3_minutes,
                        mCurrentOrder.getCostOrderPenalty()))
        );

    }

    /**
     * Replaces any current snackbar; nothing is shown when the fragment has no view or no
     * activity.
     */
    private void showSnackbar(String message) {
        dismissSnackbar();
        if (mActivity != null && getView() != null) {
            mSnackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
            mSnackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.app_main_color));
            mSnackbar.show();
        }
    }

    private void dismissSnackbar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
    }

    /**
     * Error text and order content are exclusive: exactly one of the two is visible.
     */
    private void showError(boolean isShown) {
        mErrorTextView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        mScrollViewContainer.setVisibility(isShown ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds or updates the single alertDialog. With isUpdate false any existing dialog is
     * cancelled and a new one built; with isUpdate true an existing dialog is changed in place. A
     * null okText or cancelText leaves that button out. Messages are joined by newlines, so "A"
     * and "B" give "A\nB".
     */
    private void showAlertDialog(boolean isUpdate, String title, String okText, String cancelText,
                                 DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener,
                                 String... messages) {
        // Unless updating, the previous dialog is cancelled before a new one replaces it in the
        // field.
        if (!isUpdate && alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.cancel();
        }

        StringBuilder messageBuilder = new StringBuilder();
        for (String message : messages) {
            // The separator goes only between messages, so one message has no newline and no
            // messages give empty text.
            if (messageBuilder.length() > 0) {
                messageBuilder.append("\n");
            }
            messageBuilder.append(message);
        }

        // Update path; if no dialog exists yet it falls through to building one. A null button
        // text keeps whatever button the dialog already had.
        if (isUpdate && alertDialog != null) {

            if (okText != null) {
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, okClickListener);
            }
            if (cancelText != null) {
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, cancelClickListener);
            }

            alertDialog.setTitle(title);
            alertDialog.setMessage(messageBuilder.toString());

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(title).setMessage(messageBuilder.toString());

            if (okText != null) {
                builder = builder.setPositiveButton(okText, okClickListener);
            }
            if (cancelText != null) {
                builder = builder.setNegativeButton(cancelText, cancelClickListener);
            }

            alertDialog = builder.create();
        }

        // Applied on both paths, so the dialog closes only through its buttons, not by back or by
        // tapping outside.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // A dialog updated in place may already be showing; show is called only when it is not.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}

/*
 * Lets the driver choose a top-up amount with a slider or a text field, asks the server for a
 * payment page URL and opens it in a Custom Tab, then reads the payment result from the intent
 * that comes back. setAmount is the one place that stores mPaymentAmount and writes it into one or
 * both widgets. Each widget's listener first clamps the value to 50–5000 and rounds it down to a
 * step of 50. While in the foreground the activity is registered with Core as a generic response
 * listener, so an authorization failure in a response logs the driver out and restarts from the
 * splash screen.
 */
package com.peltario.taxisevendriver.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peltario.core.Core;
import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.PaymentURLContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetPaymentURLMethod;
import com.peltario.core.methods.driver.UnsetPushIdMethod;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.taxisevendriver.DriverSettings;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;

import java.lang.ref.WeakReference;

/**
 * Этот класс - активити для пополнения баланс водителя.
 */
public class ReplenishBalanceActivity extends AppCompatActivity implements Core.GenericResponseListener {

    /**
     * These bounds share units with the slider progress. The slider runs from 0 to
     * MAXIMUM_PAYMENT_AMOUNT and its progress is used as the amount directly.
     */
    private static final int MINIMUM_PAYMENT_AMOUNT = 50;
    private static final int DEFAULT_PAYMENT_AMOUNT = 1000;
    private static final int MAXIMUM_PAYMENT_AMOUNT = 5000;

    /**
     * Amounts are rounded down to a multiple of this step, so 5000 stays 5000 and 4990 becomes
     * 4950.
     */
    private static final int PAYMENT_STEP_AMOUNT = 50;


    private Button mDismissButton;
    private SeekBar mSeekBar;
    private Button mSubmitButton;
    private EditText mAmountEditText;
    private TextView mErrorTextView;
    private ProgressBar mProgressbar;
    private View mContentView;

    /**
     * The amount sent with GetPaymentURLMethod. Only setAmount writes it, and every caller clamps
     * and snaps the value first or passes the default.
     */
    private int mPaymentAmount;

    /**
     * Built once in onCreate and reused for every launch of the payment page.
     */
    private CustomTabsIntent mCustomTabsIntent;


    /**
     * Non-null while the session-failure dialog is open, so repeated failed responses do not stack
     * several dialogs.
     */
    private AlertDialog dialogSessionFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_replenish_balance_title);
        setContentView(R.layout.activity_replenish_balance);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mErrorTextView = findViewById(R.id.activity_replenish_balance_error_label);
        mProgressbar = findViewById(R.id.activity_replenish_balance_progressbar);
        mContentView = findViewById(R.id.activity_replenish_balance_content_container);
        mSeekBar = findViewById(R.id.activity_replenish_balance_seek_bar);
        mSubmitButton = findViewById(R.id.activity_replenish_balance_submit_button);
        mAmountEditText = findViewById(R.id.activity_replenish_balance_amount_edit_text);
        mDismissButton = findViewById(R.id.activity_replenish_balance_dismiss_button);

        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The result callback reaches the activity through this reference when it launches the tab
        // or builds the Chrome dialog.
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(this);

        mCustomTabsIntent = new CustomTabsIntent.Builder().build();

        // максимум 5000
        mSeekBar.setMax(MAXIMUM_PAYMENT_AMOUNT);
        // минимум 50, с шагом 50
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls made by setAmount arrive with fromUser false and are ignored
                // here.
                if (fromUser) {
                    // Example: dragging to 30 gives 50, and dragging to 137 gives 100 after the
                    // snap below. The thumb itself stays where the user left it, because only the
                    // text is rewritten.
                    int currentProgress = progress < MINIMUM_PAYMENT_AMOUNT ?
                            MINIMUM_PAYMENT_AMOUNT : progress;


                    currentProgress = (currentProgress / PAYMENT_STEP_AMOUNT) * PAYMENT_STEP_AMOUNT;

                    // Only the text field is updated, so the slider is not moved under the finger.
                    // The afterTextChanged that follows parses the same snapped value, finds it
                    // equal to mPaymentAmount and stops, so the two listeners do not keep calling
                    // each other.
                    setAmount(currentProgress, true, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the request when the activity is already closing.
                if (!isFinishing()) {
                    // The form stays hidden while the request runs. onResume makes it visible
                    // again, so after an error only the message is shown until the activity
                    // resumes.
                    mContentView.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    mErrorTextView.setVisibility(View.GONE);

                    Integer driverId = T7DriverApplication.getInstance().getSettings().getUserId();

                    // Requests a payment URL for the current mPaymentAmount. The listener below
                    // runs with either a container or an error.
                    new GetPaymentURLMethod(driverId, mPaymentAmount)
                            .setIsTest(false)
                            .setResultListener(new Method.ResultListener<PaymentURLContainer>() {
                                @Override
                                public void onResult(PaymentURLContainer result, CoreException error) {
                                    // If the activity started finishing while the request was in
                                    // flight, the response is dropped.
                                    if (!isFinishing()) {
                                        final Activity activity = weakActivity.get();

                                        mProgressbar.setVisibility(View.GONE);

                                        if (error != null || result == null) {
                                            // When there is no error object and only the result is
                                            // null, the label is cleared but still shown.
                                            mErrorTextView.setText(error == null ? "" : error.getLocalizedMessage());
                                            mErrorTextView.setVisibility(View.VISIBLE);
                                        } else {
                                            String url = result.getURL();
                                            if (url != null) {
                                                // On API 19 and above the custom tab is launched directly
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    mCustomTabsIntent.launchUrl(activity, Uri.parse(url));
                                                // Below API 19 Chrome has to be installed
                                                } else {
                                                    boolean hasStableChrome = isPackageInstalled("com.android.chrome", getPackageManager());
                                                    if (hasStableChrome) {
                                                        mCustomTabsIntent.launchUrl(activity, Uri.parse(url));
                                                    } else {
                                                        // Without Chrome the user is offered to install it.
                                                        // Either button finishes this activity, and
                                                        // setCancelable(false) below removes every other way
                                                        // to close the dialog.
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                        builder.setMessage(R.string.activity_replenish_balance_dialog_text);
                                                        builder.setPositiveButton(R.string.activity_replenish_balance_dialog_positive_text, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    // Opens the store app through its market scheme. If
                                                                    // no app handles that scheme, the catch falls back
                                                                    // to the web store page.
                                                                    ReplenishBalanceActivity.this.startActivity(
                                                                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
                                                                } catch (ActivityNotFoundException anf) {
                                                                    ReplenishBalanceActivity.this.startActivity(
                                                                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
                                                                }

                                                                // Finishes after handing off to the store, whichever
                                                                // branch opened it.
                                                                activity.finish();
                                                            }
                                                        });
                                                        builder.setNegativeButton(R.string.activity_replenish_balance_dialog_negative_text, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();

                                                                activity.finish();
                                                            }
                                                        });
                                                        builder.setCancelable(false);
                                                        builder.show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .perform();
                }
            }
        });

        mAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                // An empty field leaves mPaymentAmount at its last value, so clearing the text and
                // submitting sends the previous amount.
                if (value.isEmpty()) {
                    return;
                }

                try {
                    // Typed amounts are clamped and snapped as slider values are: 20 gives 50, 137
                    // gives 100 and 9000 gives 5000. The amount also moves the slider, and the field
                    // keeps the typed text.
                    Integer newAmount = Integer.parseInt(mAmountEditText.getText().toString());
                    newAmount = Math.min(Math.max(newAmount, MINIMUM_PAYMENT_AMOUNT), MAXIMUM_PAYMENT_AMOUNT)
                            / PAYMENT_STEP_AMOUNT * PAYMENT_STEP_AMOUNT;
                    // This equality check ends the re-entry caused by setAmount's own setText and
                    // by slider-driven text changes.
                    if (mPaymentAmount != newAmount) {
                        setAmount(newAmount, false, true);
                    }
                } catch (NumberFormatException nfe) {
                    // Text that does not parse as an int, such as a number above
                    // Integer.MAX_VALUE, resets the amount to 1000 and rewrites both widgets. The
                    // setText re-enters this method with "1000", which already equals
                    // mPaymentAmount, so the recursion stops there.
                    setAmount(DEFAULT_PAYMENT_AMOUNT, true, true);
                }
            }
        });

        Core core = T7Application.getInstance().getCore();
        // Registered here and again in every onResume. onPause unregisters, so onResponse runs
        // only while the activity is in the foreground.
        core.registerGenericListener(this);

        mPaymentAmount = DEFAULT_PAYMENT_AMOUNT;
        // Writes 1000 into both widgets. The text change parses back to 1000, and the slider
        // change has fromUser false, so neither listener changes anything.
        setAmount(mPaymentAmount, true, true);

        // A result URI in the intent that created the activity is handled the same way as one
        // delivered later to a running instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The payment page returns to https://payments.example/?payment_result=...
        if (intent.getData() != null) {
            showResult(this, intent.getData());
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * mapped to false. Flags 0 request no extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Core core = T7Application.getInstance().getCore();
        core.registerGenericListener(this);

        // Returning from the Custom Tab resumes the activity, so this restores the form and clears
        // the spinner and any old error.
        mContentView.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Acts only when the URI's host matches case-insensitively and payment_result is "true" or
     * "false" in any case. Any other host or value, or a missing parameter, shows nothing, and OK
     * in either dialog finishes the activity.
     */
    private void showResult(Activity activity, Uri data) {
        if (activity != null && !activity.isFinishing()) {
            String host = data.getHost();

            if (host == null || host.isEmpty() || !host.equalsIgnoreCase("payments.example")) {
                return;
            }

            String result = data.getQueryParameter("payment_result");

            if (result == null || result.isEmpty()) {
                return;
            }

            if (result.equalsIgnoreCase("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.activity_replenish_balance_finish_dialog_message_success);
                builder.setPositiveButton(R.string.activity_replenish_balance_finish_dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            } else if (result.equalsIgnoreCase("false")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.activity_replenish_balance_finish_dialog_message_failure);
                builder.setPositiveButton(R.string.activity_replenish_balance_finish_dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        }
    }

    /**
     * The two flags pick which widgets to rewrite, so the widget being edited is left alone. The
     * slider passes (true, false), typing passes (false, true), and defaults and parse failures
     * pass (true, true).
     */
    private void setAmount(int amount, boolean updateAmountText, boolean updateSeekBar) {
        mPaymentAmount = amount;

        if (updateAmountText) {
            mAmountEditText.setText("" + amount);
        }

        if (updateSeekBar) {
            // The amount is used as the progress unchanged, since the slider's range is 0 to
            // MAXIMUM_PAYMENT_AMOUNT.
            mSeekBar.setProgress(mPaymentAmount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Core core = T7Application.getInstance().getCore();
        // Removes the registration made in onCreate and onResume, so responses that arrive while
        // paused are not handled here.
        core.unregisterGenericListener();
    }

    @Override
    public boolean onResponse(ResponseSchema responseSchema, Core.Exception e) {
        // Acts only on a server error reported inside a response, not on a transport exception or
        // a missing schema.
        if (!isFinishing() && e == null && responseSchema != null && responseSchema.getError() != null) {
            // Both the code "-32000" and the message text must match; other errors pass through
            // unhandled. The method returns false in every case.
            if ("-32000".equals(responseSchema.getError().getCode())
                    && responseSchema.getError().getMessage().contains("Authorization failed")) {

                if (dialogSessionFail == null) {

                    dialogSessionFail = new AlertDialog.Builder(this)
                            .setTitle(R.string.error)
                            .setMessage(R.string.invalid_session)
                            .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The driver and push ids are read before they are cleared
                                    // below, because the unset request needs both.
                                    DriverSettings driverSettings = T7DriverApplication.getInstance().getSettings();

                                    //удаляем пуш ID на сервере
                                    Integer driverId = driverSettings.getUserId();
                                    String gcmId = driverSettings.getGCMId();
                                    // The server-side unset is skipped when no push id is stored,
                                    // and the request is sent without a result listener.
                                    if (gcmId != null) {
                                        new UnsetPushIdMethod()
                                                .setPushId(gcmId)
                                                .setDriverId(driverId)
                                                .perform();
                                    }

                                    // Clears the local session. SplashScreenActivity then finds a
                                    // null user id and opens LoginActivity.
                                    driverSettings.setUserId(null);
                                    driverSettings.setGCMId(null);
                                    driverSettings.setPushIdRegistered(false);

                                    unwind();
                                    if (dialogSessionFail != null) {
                                        dialogSessionFail.dismiss();
                                        dialogSessionFail = null;
                                    }
                                }
                            })
                            .create();
                    // The driver must press OK; neither a back press nor a touch outside closes
                    // it.
                    dialogSessionFail.setCancelable(false);
                    dialogSessionFail.setCanceledOnTouchOutside(false);

                    dialogSessionFail.show();
                }

            }
        }
        return false;
    }

    /**
     * Starts the splash screen in a fresh task, removing this activity and everything under it
     * from the back stack.
     */
    private void unwind() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

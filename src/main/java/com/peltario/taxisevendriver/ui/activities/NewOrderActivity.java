/*
 * Shows a full-screen prompt for one incoming order that can appear over the lock screen. The
 * driver can accept the order before a countdown ends; otherwise the screen refuses it
 * automatically. showNewActivity turns the server's order timestamp and timeout into a local start
 * time, and startIfNeeded launches the screen only when the OrderTracker has no pending entry for
 * that order id. onCreate checks the tracker again and claims the order. setView runs from
 * onCreate and from every onResume; it restarts the order-info request, takes a wake lock and
 * rebuilds the countdown, and onPause undoes the listener, the request and the wake lock.
 */
package com.peltario.taxisevendriver.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltario.core.Core;
import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.AcceptOrderMethod;
import com.peltario.core.methods.driver.GetOrderInfoMethod;
import com.peltario.core.methods.driver.RefuseOrderMethod;
import com.peltario.core.methods.driver.UnsetPushIdMethod;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.taxisevendriver.DriverSettings;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.core.OrderTracker;
import com.peltario.taxisevendriver.ui.views.OrderInfoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Between onResume and onPause the activity is also the Core's generic response listener, so it
 * sees responses to requests it did not start.
 */
public class NewOrderActivity extends AppCompatActivity implements Core.GenericResponseListener {

    private OrderInfoView mOrderInfo;
    /**
     * Boxed so that a missing extras bundle leaves null. onCreate closes the screen unless both
     * ids are present and nonzero.
     */
    private Integer mUserId, mOrderId;
    private View mContentContainerView;
    private ProgressBar mProgressbar;
    private TextView mErrorLabel;
    private AlertDialog dialogSessionFail;

    /**
     * These keys are written by startIfNeeded and read by onCreate; if only one side changes,
     * onCreate reads the default 0.
     */
    private static String EXTRA_ORDER_ID = "T7_ACTIVITY_NEW_ORDER_EXTRA_ORDER_ID";
    private static String EXTRA_ORDER_TIMESTAMP = "T7_ACTIVITY_NEW_ORDER_EXTRA_ORDER_TIMESTAMP";
    private static String EXTRA_ORDER_TIMEOUT = "T7_ACTIVITY_NEW_ORDER_EXTRA_ORDER_TIMEOUT";
    private static String EXTRA_ORDER_MINUTES_FIRST_POINT = "T7_ACTIVITY_NEW_ORDER_EXTRA_ORDER_MINUTES_FIRST_POINT";
    private static String EXTRA_ORDER_METERS_FIRST_POINT = "T7_ACTIVITY_NEW_ORDER_EXTRA_ORDER_METERS_FIRST_POINT";
    /**
     * Despite the key name, this extra carries the local start time computed in showNewActivity,
     * not a difference and not a server time.
     */
    private static String EXTRA_ORDER_LAST_TIME_DIFF = "T7_ACTIVITY_NEW_ORDER_EXTRA_ORDER_CURRENT_SERVER_TIME";

    private GetOrderInfoMethod mGetInfoMethod;
    private CountDownTimer mCountDownTimer;
    private PowerManager.WakeLock mWakeLock;
    private Ringtone mRingtone;
    private TextView mTimerTextView;
    private TextView mTimeDistanceLeftTextView;
    private TextView mHeaderTextView;

    /**
     * Milliseconds of order life left at the moment showNewActivity ran, not the server's full
     * timeout.
     */
    private long mTimeout;
    private long mTimestamp;
    private Integer mMinutesFirstPoint;
    private Integer mMetersFirstPoint;
    /**
     * The local System.currentTimeMillis() value at which the remaining time would equal the whole
     * mTimeout. setView subtracts it to find the elapsed time.
     */
    private long mLastTimeDif;
    /**
     * True when onDestroy must leave the OrderTracker entry alone. It is set on the early exits
     * that never added a track and after a successful accept.
     */
    private boolean mIsProcessed;

    /**
     * All times are in ms. Example: timestamp 100000, timeout 30000 and server time 110000 leave
     * 20000 ms; at local time 500000 the stored start is 480000. An order with 1000 ms or less
     * left is dropped without a screen.
     */
    public static void showNewActivity(Context context, Integer orderId, long orderTimestamp, long orderTimeout, long currentServerTime, Integer minutesFirstPoint, Integer metersFirstPoint) {

        long inOrderLifeTime = orderTimestamp + orderTimeout - currentServerTime;
        if (inOrderLifeTime > 1000) {
            long orderStartNativeLocalTime = System.currentTimeMillis() - inOrderLifeTime;
            startIfNeeded(context, orderId, orderTimestamp, inOrderLifeTime, orderStartNativeLocalTime, minutesFirstPoint, metersFirstPoint);
        }
    }

    /**
     * orderTimeout here is already the remaining lifetime. NEW_TASK is needed because the context
     * may not be an activity, and REORDER_TO_FRONT brings a running instance forward instead of
     * stacking a new one.
     */
    private static void startIfNeeded(Context context, Integer orderId, long orderTimestamp, long orderTimeout, long orderStartLocalNativeTime, Integer minutesFirstPoint, Integer metersFirstPoint) {

        OrderTracker orderTracker = T7DriverApplication.getInstance().getOrderTracker();
        if (orderTracker.isOrderPending(orderId)) {
            return;
        } else {
            Intent intent = new Intent(context, NewOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(EXTRA_ORDER_ID, orderId);
            intent.putExtra(EXTRA_ORDER_TIMEOUT, orderTimeout);
            intent.putExtra(EXTRA_ORDER_METERS_FIRST_POINT, metersFirstPoint);
            intent.putExtra(EXTRA_ORDER_MINUTES_FIRST_POINT, minutesFirstPoint);
            intent.putExtra(EXTRA_ORDER_TIMESTAMP, orderTimestamp);
            intent.putExtra(EXTRA_ORDER_LAST_TIME_DIFF, orderStartLocalNativeTime);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the prompt show over the keyguard, switches the display on and keeps it on while
        // the order is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // Touching outside the window does not close the prompt; the driver has to accept, or wait
        // for the timer to refuse.
        setFinishOnTouchOutside(false);

        mUserId = T7Application.getInstance().getSettings().getUserId();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt and getLong return 0 for absent keys, and a 0 id is rejected just below.
            mOrderId = extras.getInt(EXTRA_ORDER_ID, 0);
            mTimestamp = extras.getLong(EXTRA_ORDER_TIMESTAMP, 0);
            mTimeout = extras.getLong(EXTRA_ORDER_TIMEOUT, 0);
            mMinutesFirstPoint = extras.getInt(EXTRA_ORDER_MINUTES_FIRST_POINT, 0);
            mMetersFirstPoint = extras.getInt(EXTRA_ORDER_METERS_FIRST_POINT, 0);
            mLastTimeDif = extras.getLong(EXTRA_ORDER_LAST_TIME_DIFF, 0);
        }

        // mIsProcessed is set before finish so that onDestroy does not remove a track this
        // instance never added.
        if (mOrderId == null || mOrderId == 0 || mUserId == null || mUserId == 0) {
            mIsProcessed = true;
            finish();
            return;
        }

        OrderTracker orderTracker = T7DriverApplication.getInstance().getOrderTracker();
        // A second launch for an order already on screen closes at once. Otherwise this instance
        // claims the order, and onDestroy releases it unless the order was accepted.
        if (orderTracker.isOrderPending(mOrderId)) {
            mIsProcessed = true;
            finish();
            return;
        } else {
            orderTracker.addOrderTrack(mOrderId);
        }

        setContentView(R.layout.activity_new_order);

        mOrderInfo = findViewById(R.id.activity_new_order_info_view);
        mProgressbar = findViewById(R.id.activity_new_order_progressbar);
        mContentContainerView = findViewById(R.id.activity_new_order_content_container_view);
        final Button acceptButton = findViewById(R.id.activity_new_order_accept_button);

        mErrorLabel = findViewById(R.id.activity_new_order_error_label);
        mHeaderTextView = findViewById(R.id.activity_new_order_header_label);
        mTimerTextView = findViewById(R.id.activity_new_order_time_label);
        mTimeDistanceLeftTextView = findViewById(R.id.activity_new_order_timer_distance_label);

        // Created once; setView cancels and performs it again on each resume. On an error only the
        // error label is visible, and on success the content is filled and shown.
        mGetInfoMethod = new GetOrderInfoMethod(mOrderId, mUserId);
        mGetInfoMethod.setResultListener(new Method.ResultListener<OrderInfoContainer>() {
            @Override
            public void onResult(OrderInfoContainer container, CoreException e) {

                mProgressbar.setVisibility(View.GONE);

                if (e != null) {
                    mErrorLabel.setVisibility(View.VISIBLE);
                    mContentContainerView.setVisibility(View.INVISIBLE);
                } else if (container != null) {
                    mErrorLabel.setVisibility(View.GONE);
                    mContentContainerView.setVisibility(View.VISIBLE);
                    mOrderInfo.updateForOrderInfo(container);
                }
            }
        });

        // The order id header is drawn by this activity, so the view's own header is hidden.
        mOrderInfo.setHeaderVisible(false);

        mHeaderTextView.setText(getString(R.string.activity_new_order_header_prefix) + " " + mOrderId);

        setFirstPointDistanceTimeInfo(mMetersFirstPoint, mMinutesFirstPoint);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so that repeated taps cannot send a second accept. It is never
                // re-enabled, because every accept result finishes the activity.
                acceptButton.setEnabled(false);
                acceptOrder();
            }
        });
        
        // onResume calls setView as well, so on a first start the request and timer are built
        // twice. Each run cancels the previous request and timer.
        setView();
    }

    /**
     * Example: 2500 m and 75 min give "2.50 km-label / 1hour-label 15 min-label"; below 60 minutes
     * the hour part is left out. Locale.US keeps a dot as the decimal mark. Both arguments are
     * unboxed, so they must be non-null.
     */
    public void setFirstPointDistanceTimeInfo(Integer metersFirstPoint, Integer minutesFirstPoint) {

        StringBuilder metricsStringBuilder = new StringBuilder();
        metricsStringBuilder.append(String.format(Locale.US,
                "%.2f " + getString(R.string.view_order_info_label_kilometers), metersFirstPoint / 1000f));
        metricsStringBuilder.append(" / ");

        Integer minutesCount = minutesFirstPoint % 60;
        Integer hoursCount = minutesFirstPoint / 60;

        //Часы подачи
        if (hoursCount >= 1) {
            metricsStringBuilder.append(String.format(Locale.US,
                    "%1$d" + getString(R.string.view_order_info_label_hour), hoursCount));

            metricsStringBuilder.append(" ");
        }
        metricsStringBuilder.append(String.format(Locale.US,
                "%1$d " + getString(R.string.view_order_info_label_min), minutesCount));

        String metricsDisplayString = metricsStringBuilder.toString();
        mTimeDistanceLeftTextView.setText(metricsDisplayString);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and the ringtone so that neither outlives the screen. The tracker entry
        // is released unless the order was accepted or the instance exited early.
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mRingtone != null) {
            mRingtone.stop();
        }
        if (!mIsProcessed) {
            T7DriverApplication.getInstance().getOrderTracker().removeOrderTrack(mOrderId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removed again in onPause, so onResponse runs only while this screen is in front.
        T7Application.getInstance().getCore().registerGenericListener(this);

        setView();
    }

    private void setView() {
        // Remaining time comes from the local clock. timeLeft is the time elapsed since
        // showNewActivity ran, and limitServerTime is mTimeout minus that. Example: mTimeout
        // 20000, mLastTimeDif 480000 and now 505000 give timeLimit 485000, timeLeft 5000 and
        // limitServerTime 15000.
        long currentTime = System.currentTimeMillis();

        long timeLimit = currentTime - mTimeout;
        long timeLeft = timeLimit - mLastTimeDif;
        long limitServerTime = mTimeout - timeLeft;

        // The progress bar stays up until the order-info result arrives.
        mProgressbar.setVisibility(View.VISIBLE);
        mErrorLabel.setVisibility(View.GONE);
        mContentContainerView.setVisibility(View.INVISIBLE);

        //Перезапускаем запрос информации о заказе
        if (mGetInfoMethod != null) {
            mGetInfoMethod.cancel();
            mGetInfoMethod.perform();
        }

        //"Будим" мобилу, дабы не проворонить звонок
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // onPause releases the lock and sets it to null, so after a pause a new lock is made. The
        // isHeld check avoids a second acquire, and ACQUIRE_CAUSES_WAKEUP turns the screen on.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        } else if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAXI7_NEW_ORDER_ACTIVITY_WAKELOCK");
            mWakeLock.acquire();
        }


        // With one second or less left, or with a zero timestamp or timeout, no timer, ringtone or
        // automatic refusal is set up, but the driver can still accept.
        if (mTimestamp == 0 || mTimeout == 0 || limitServerTime <= 1000) {
            mTimerTextView.setVisibility(View.GONE);
        } else {
            mTimerTextView.setVisibility(View.VISIBLE);

            mOrderInfo.setFirstPointDistanceTimeInfo(mMetersFirstPoint, mMinutesFirstPoint);

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            // The notification tone is looked up here. onTick plays it and starts it again
            // whenever it stops, for as long as the countdown runs.
            mRingtone = RingtoneManager.getRingtone(getApplicationContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            // Counts down the remaining time in one-second ticks.
            mCountDownTimer = new CountDownTimer(limitServerTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mTimerTextView != null) {
                        // Formatting the milliseconds as a UTC date turns them into minutes and
                        // seconds; for example, 75000 shows as 01:15.
                        String pattern = "mm:ss";
                        SimpleDateFormat format = new SimpleDateFormat(pattern);
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String dateInString = format.format(new Date(millisUntilFinished));
                        mTimerTextView.setText(dateInString);
                    }

                    if (mRingtone != null) {
                        if (!mRingtone.isPlaying())
                            mRingtone.play();
                    }

                    long limitTime = 1;

                    // True once millisUntilFinished is 2000 or less, so the order is refused about
                    // a second before onFinish.
                    if (millisUntilFinished - 1000 <= (1000 * limitTime)) {
                        refuseOrder();
                        if (mRingtone != null)
                            mRingtone.stop();
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the screen when time runs out, whether or not the refuse request has
                    // answered.
                    finish();
                }
            };
            mCountDownTimer.start();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        T7Application.getInstance().getCore().unregisterGenericListener();

        //Если заказ принят, или отвергнут, или просто в фоне ждет ответа, отменяем запрос на получение
        mGetInfoMethod.cancel();

        // Released so the screen can turn off while the prompt is not in front; setView makes a
        // new lock on return.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Called both by the countdown and after a failed accept. On failure only a toast appears and
     * the screen stays open. On success the tracker marks the order declined, and because
     * mIsProcessed stays false, onDestroy also removes the track.
     */
    private void refuseOrder() {

        RefuseOrderMethod method = new RefuseOrderMethod(mUserId, mOrderId);
        method.setResultListener(new Method.ResultListener<RefuseOrderMethod.Container>() {
            @Override
            public void onResult(RefuseOrderMethod.Container result, CoreException e) {

                if (e != null) {
                    Toast.makeText(NewOrderActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }else if (result != null) {
                    T7DriverApplication.getInstance().getOrderTracker().declineOrder(mOrderId);
                    NewOrderActivity.this.finish();
                }
            }
        });
        method.perform();
    }


    private void acceptOrder() {

        // Stopping the timer first keeps it from refusing the order while the accept request is in
        // flight.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        AcceptOrderMethod method = new AcceptOrderMethod(mUserId, mOrderId);
        method.setResultListener(new Method.ResultListener<AcceptOrderMethod.Container>() {
            @Override
            public void onResult(AcceptOrderMethod.Container result, CoreException e) {
                if (e != null) {
                    Toast.makeText(NewOrderActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    //При ошибке ордер отменяем
                    refuseOrder();
                }else if (result != null) {
                    // Set before finish so that onDestroy keeps the accepted order's tracker
                    // entry.
                    mIsProcessed = true;
                    T7DriverApplication.getInstance().getOrderTracker().acceptOrder(mOrderId);
                    //После успешного принятия ордера открываем список "текущих ордеров"
                    Intent intent = new Intent(T7Application.getInstance(), MainActivity.class);
                    // Asks MainActivity to open its current-orders section.
                    intent.putExtra(MainActivity.EXTRA_SHOW_SECTION, MainActivity.EXTRA_SECTION_ORDER_CURRENT);
                    startActivity(intent);
                }
                // Runs for every outcome, so the screen closes after both success and failure.
                NewOrderActivity.this.finish();
            }
        });
        method.perform();
    }

    @Override
    public boolean onResponse(ResponseSchema result, Core.Exception exception) {

        //Если активити завершается, диалог не показываем
        if (isFinishing()) {
            return false;
        }

        if (exception != null) {
            return false;
        }

        if (result != null) {
            if (result.getError() != null) {
                // Only error code "-32000" whose message contains "Authorization failed" opens the
                // session dialog. A non-null dialogSessionFail keeps a second dialog from opening.
                if ("-32000".equals(result.getError().getCode())) {
                    String errMsg = result.getError().getMessage();
                    if (errMsg.contains("Authorization failed")) {
                        if (dialogSessionFail == null) {
                            dialogSessionFail = new AlertDialog.Builder(this)
                                    .setTitle(R.string.error)
                                    .setMessage(R.string.invalid_session)
                                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The push id is sent for unregistering before
                                            // settings are cleared, because clearing removes the
                                            // id that request needs. The user id, push id and
                                            // registration flag are then reset.
                                            DriverSettings settings = T7DriverApplication.getInstance().getSettings();
                                            Integer userId = settings.getUserId();
                                            String gcmId = settings.getGCMId();
                                            //Если пользователь содержит ключ для GCM, обязательно послать запрос на удаление ключа
                                            if (gcmId != null) {
                                                new UnsetPushIdMethod().setPushId(gcmId).setDriverId(userId).perform();
                                            }
                                            settings.setUserId(null);
                                            settings.setGCMId(null);
                                            settings.setPushIdRegistered(false);
                                            unwind();
                                            if (dialogSessionFail != null) {
                                                dialogSessionFail.dismiss();
                                                dialogSessionFail = null;
                                            }
                                        }
                                    })
                                    .create();
                            // Back and outside touches cannot cancel the dialog, so the only way
                            // out is OK, which logs the driver out.
                            dialogSessionFail.setCancelable(false);
                            dialogSessionFail.setCanceledOnTouchOutside(false);
                            dialogSessionFail.show();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * NEW_TASK with CLEAR_TASK discards the whole task, this screen included, and starts
     * SplashScreenActivity as its only activity.
     */
    private void unwind() {
        //Покидаем аккаунт пользователя
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The empty body swallows Back, so the order leaves this screen only by accept, refusal or
     * timeout.
     */
    @Override
    public void onBackPressed() {
        //Блокируем кнопку "Назад" - нужно принять или опустить ордер, и дальше уже из списка текущих ордеров навигация.
    }
}

/*
 * Runs as a long-lived background service that polls the server for a new order for the logged-in,
 * online driver and sends each location fix to the server as a track point. A handler on the main
 * looper re-runs the poll every ten seconds. A push broadcast shortens the wait by running the
 * poll at once. A found order is shown either by opening the order screen directly on Android O
 * and later, or by a broadcast limited to this app that carries the order extras. A static
 * instance reference, set and cleared in the lifecycle callbacks, lets the static helpers reach
 * the running service.
 */
package com.peltario.taxisevendriver.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationListener;
import com.peltario.core.containers.driver.NewOrdersContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetNewOrdersMethod;
import com.peltario.core.methods.driver.SetTrackMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.activities.NewOrderActivity;

public class ServerCooperationService extends Service {
    private static final String LOGTAG = "ServerCooperationSvc";
	/**
	 * Tied to the main looper, so the poll task and each of its reschedules run on the UI thread.
	 * onDestroy removes its callbacks to end the loop.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * 1 * 10 * 1000 = 10,000 ms, which is ten seconds between polls.
	 */
	private static final long TASK_RUN_DELAY_MILLIS = 1 * 10 * 1000;

	public static final String TAXI_SEVEN_DRIVER_SERVICE_CHANNEL = "taxi_seven_driver_service_channel";

	public static final String ACTION_NEW_ORDER = "com.peltario.taxisevendriver.NEW_ORDER";
	public static final String EXTRA_NEW_ORDER_ID = "com.peltario.taxisevendriver.USERID";
	public static final String EXTRA_NEW_ORDER_TIMEOUT = "com.peltario.taxisevendriver.TIMEOUT";
	public static final String EXTRA_NEW_ORDER_TIMESTAMP = "com.peltario.taxisevendriver.TIMESTAMP";
	public static final String EXTRA_NEW_ORDER_CURRENT_TIME_SERVER = "com.peltario.taxisevendriver.CURRENT_TIME_SERVER";

	public static final String EXTRA_NEW_ORDER_METERS_TO_POINT = "com.peltario.taxisevendriver.METERS";
	public static final String EXTRA_NEW_ORDER_MINUTES_TO_POINT = "com.peltario.taxisevendriver.MINUTES";

	public static final String ACTION_STOP_SERVICE = "com.peltario.taxisevendriver.STOP_SERVER_SERVICE";
	public static final String ACTION_START_SERVICE = "com.peltario.taxisevendriver.START_SERVER_SERVICE";

	@Override
	public void onCreate() {
		super.onCreate();
		// On O and later the service goes to the foreground with a notification. The channel is
		// created first because the notification builder refers to it by id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String appName = getString(R.string.app_name);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel notificationChannel = new NotificationChannel(TAXI_SEVEN_DRIVER_SERVICE_CHANNEL, appName, NotificationManager.IMPORTANCE_NONE);
			notificationChannel.setDescription("Работа в фоновом режиме");
			if(notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
			Notification notification = new Notification.Builder(this, TAXI_SEVEN_DRIVER_SERVICE_CHANNEL).setSmallIcon(R.drawable.ic_launcher)
					.setContentText(appName).setContentTitle("Работа в фоновом режиме").setCategory(Notification.CATEGORY_SERVICE).build();
			int notificationId = 1050;
			startForeground(notificationId, notification);
		}
		sInstance = this;
		setLocationUpdatesStarted(true);
		// The first poll is posted to run at once. After that, each run schedules the next one
		// itself.
		mHandler.post(mUpdateTask);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.peltario.taxisevendriver.PUSH_NOTIFICATION_RECEIVED");
		// Registered here and unregistered in onDestroy. These two calls must stay paired.
		registerReceiver(mPushReceivedBroadcastReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sInstance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
			// The start action returns START_STICKY. The stop action ends the foreground state and
			// the service and returns START_NOT_STICKY. A missing or other action, or any intent
			// before O, falls through to START_STICKY.
			if(intent.getAction() != null && intent.getAction().equals(ACTION_START_SERVICE)) {
				super.onStartCommand(intent, flags, startId);
				return START_STICKY;
			}
			else if(intent.getAction() != null && intent.getAction().equals(ACTION_STOP_SERVICE)) {
				stopForeground(true);
				stopSelf();
				return START_NOT_STICKY;
			}
			else {
				super.onStartCommand(intent, flags, startId);
			}
		} else {
			super.onStartCommand(intent, flags, startId);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once this is cleared, the static helpers do nothing and getUserBalanceVisible returns
		// false.
		sInstance = null;
		// Without this, the self-rescheduling task would keep posting itself after the service is
		// gone.
		mHandler.removeCallbacks(mUpdateTask);
		setLocationUpdatesStarted(false);
		unregisterReceiver(mPushReceivedBroadcastReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not implemented");
	}

	private final Runnable mUpdateTask = new Runnable() {
		public void run() {
			// A request is sent only when a nonzero user id is stored and the user is online.
			// Otherwise the run just reschedules itself, so the loop continues through logged-out
			// periods.
			Integer userId = T7DriverApplication.getInstance().getSettings().getUserId();
			if(userId != null && userId != 0 && T7DriverApplication.getInstance().isUserOnline()) {
				new GetNewOrdersMethod(userId).setResultListener(new Method.ResultListener<NewOrdersContainer>() {
					@Override
					public void onResult(NewOrdersContainer result, CoreException exception) {
						if(exception != null) {
							Log.e(LOGTAG, "GetNewOrdersMethod returned error: "+exception.getLocalizedMessage());
						}
						else if(result != null) {
							// Each poll handles at most one order, the one returned by getFirstId.
							NewOrdersContainer.NewOrderContainer order = result.getFirstId();
							if(order != null) {
								postNewOrder(order);
							}
						}
					}
				}).perform();
			}
			// The next run is scheduled whether or not a request was sent. The request's result
			// arrives later through the listener, not before this line.
			mHandler.postDelayed(this, TASK_RUN_DELAY_MILLIS);
		}
	};

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if(location != null) {
				Integer userId = T7DriverApplication.getInstance().getSettings().getUserId();
				Integer currentOrderId = T7DriverApplication.getInstance().getOrderTracker().getCurrentOrder();
				// A current order id of 0 is sent as null. The result and any error of this call
				// are ignored.
				new SetTrackMethod(userId).setOrderId(currentOrderId == 0 ? null : currentOrderId).setLatitude(location.getLatitude()).setLongitide(location.getLongitude()).setSpeed(location.getSpeed())
						.setResultListener(new Method.ResultListener<SetTrackMethod.Container>() {
							@Override
							public void onResult(SetTrackMethod.Container result, CoreException exception) {
							}
						}).perform();
			}
		}
	};

	private final BroadcastReceiver mPushReceivedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The task is removed before it is posted again. Otherwise a push would leave two
			// copies queued, and each would go on rescheduling itself, doubling the poll rate.
			mHandler.removeCallbacks(mUpdateTask);
			mHandler.post(mUpdateTask);
		}
	};


	/**
	 * In both branches, a null assignment time or server time is passed on as 0.
	 */
	private void postNewOrder(NewOrdersContainer.NewOrderContainer order) {
		if(order == null) return;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NewOrderActivity.showNewActivity(this, order.getOrderId(),
					order.getAssignmentTimeMillis() == null ? 0 : order.getAssignmentTimeMillis(),
					order.getAutorefuseTimoutMillis(),
					order.getCurrentServerTimeMillis() == null ? 0 : order.getCurrentServerTimeMillis(),
					order.getMinutesToPoint(), order.getMetersToPoint());
		}
		else {
			Intent intent = new Intent(ACTION_NEW_ORDER);
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra(EXTRA_NEW_ORDER_ID, order.getOrderId());
			intent.putExtra(EXTRA_NEW_ORDER_TIMEOUT, order.getAutorefuseTimoutMillis());
			intent.putExtra(EXTRA_NEW_ORDER_METERS_TO_POINT, order.getMetersToPoint());
			intent.putExtra(EXTRA_NEW_ORDER_MINUTES_TO_POINT, order.getMinutesToPoint());
			intent.putExtra(EXTRA_NEW_ORDER_TIMESTAMP, order.getAssignmentTimeMillis() == null ? 0 : order.getAssignmentTimeMillis());
			intent.putExtra(EXTRA_NEW_ORDER_CURRENT_TIME_SERVER, order.getCurrentServerTimeMillis() == null ? 0 : order.getCurrentServerTimeMillis());
			sendBroadcast(intent);
		}
	}

	private static ServerCooperationService sInstance;


	private void _setBalanceVisible(boolean b) {
		mBalanceFlag = b;
	}
	public boolean _getUserBalanceVisible() {
		return mBalanceFlag;
	}

	/**
	 * Returns false when no service instance is running, whatever was set earlier.
	 */
	public static boolean getUserBalanceVisible() {
		return sInstance != null && sInstance._getUserBalanceVisible();
	}
	/**
	 * Has no effect while the service is not running, so the value is lost until a later call
	 * after onCreate.
	 */
	public static void setUserBalanceVisible(boolean b) {
		if(sInstance != null) {
			sInstance._setBalanceVisible(b);
		}
	}
	public static void _setLocationUpdatesStarted(boolean b) {
		if(sInstance != null) {
			sInstance.setLocationUpdatesStarted(b);
		}
	}

	private boolean mBalanceFlag = false;


	/**
	 * Adds the listener to the location manager when b is true, and removes it when b is false.
	 * onCreate and onDestroy call this as a pair.
	 */
	private void setLocationUpdatesStarted(boolean b) {
		if(b) {
			T7DriverApplication.getInstance().getGAPIManager().addLocationListener(mLocationListener, true);
		}
		else {
			T7DriverApplication.getInstance().getGAPIManager().removeLocationListener(mLocationListener);
		}
	}
}

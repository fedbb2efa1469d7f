/*
 * Runs the driver's main screen: a navigation drawer whose items swap section fragments into one
 * container, hand the current order's next stop to an external navigator app, or log the driver
 * out. onCreate builds the item list and picks the first section from saved state, then the
 * launching intent, then whether an order is already tracked; onNewIntent can switch sections
 * later. Between onResume and onPause it listens for location fixes and for server replies that
 * report a failed authorization, and it polls every 15 seconds for a newly assigned order, which
 * it announces with a sound and shows in the current-order section. onResume also sends users
 * without a stored id to the splash screen, registers a push id once per login and warns when the
 * device clock differs from the server's by more than five minutes. Logout and a failed session
 * both clear the stored user and push data and restart at the splash screen.
 */
package com.peltario.taxisevendriver.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.peltario.core.Core;
import com.peltario.core.GCMManager;
import com.peltario.core.T7Application;
import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.driver.OnlineStatusContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.containers.driver.ServerTimeContainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetCurrentOrderInfoMethod;
import com.peltario.core.methods.driver.GetServerTimeMethod;
import com.peltario.core.methods.driver.SetOnlineMethod;
import com.peltario.core.methods.driver.SetPushIdMethod;
import com.peltario.core.methods.driver.UnsetPushIdMethod;
import com.peltario.core.models.Status;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.taxisevendriver.DriverSettings;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.fragments.CurrentOrderInfoFragment;
import com.peltario.taxisevendriver.ui.fragments.MessagesFragment;
import com.peltario.taxisevendriver.ui.fragments.NavigationDrawerFragment;
import com.peltario.taxisevendriver.ui.fragments.OrdersHistoryFragment;
import com.peltario.taxisevendriver.ui.fragments.PreliminaryOrdersFragment;
import com.peltario.taxisevendriver.ui.fragments.ProfileFragment;
import com.peltario.taxisevendriver.ui.fragments.UrgentOrdersFragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for back-stack changes, which refresh the Up icon, for drawer
 * callbacks, and for the server responses it registers for in onResume.
 */
public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, NavigationDrawerFragment.NavigationDrawerCallbacks, Core.GenericResponseListener {
    /**
     * Intent extra key whose value should equal one of the EXTRA_SECTION_* strings below; those
     * strings are also the drawer items' tags, and showSection matches them with equals.
     */
    public static final String EXTRA_SHOW_SECTION = "EXTRA_SHOW_SECTION";
    public static final String EXTRA_SECTION_PROFILE = "EXTRA_SECTION_PROFILE";
    public static final String EXTRA_SECTION_MESSAGES = "EXTRA_SECTION_MESSAGES";
    public static final String EXTRA_SECTION_ORDER_CURRENT = "EXTRA_SECTION_ORDER_CURRENT";
    public static final String EXTRA_SECTION_ORDER_HISTORY = "EXTRA_SECTION_ORDER_HISTORY";
    public static final String EXTRA_SECTION_ORDER_URGENT = "EXTRA_SECTION_ORDER_URGENT";
    public static final String EXTRA_SECTION_ORDER_POTENTIAL = "EXTRA_SECTION_ORDER_POTENTIAL";
    public static final String EXTRA_SECTION_NAVIGATION = "EXTRA_SECTION_NAVIGATION";
    private DrawerLayout mDrawerLayout;
    /**
     * Bundle key under which onSaveInstanceState stores the last shown section tag; onCreate reads
     * it before falling back to the intent extra.
     */
    private static final String EXTRA_LAST_NAVIGATION_ITEM = "EXTRA_LAST_NAVIGATION_ITEM";
    /**
     * Window for the exiting second Back press: presses at 10000 ms and 12500 ms differ by 2500,
     * which is under 3000, so the second press finishes the activity.
     */
    private static final long EXIT_ON_BACK_PRESSED_DELAY_MILLIS = 3000;
    /**
     * Request code sent with the CALL_PHONE request so that onRequestPermissionsResult can pick
     * out this result.
     */
    private static final int REQUEST_PHONE_RESULT_CODE = 84;
    /**
     * 5 × 60 × 1000 = 300000 ms; a larger gap in either direction between device and server time
     * brings up the time alert.
     */
    private static final long MAXIMUM_TIME_DIFFERENCE_MILLIS = 5 * 60 * 1000;
    private static final int MINIMAL_ROUTE_UPDATE_DISTANCE_METERS = 100; // meters
    private static final String EXTRA_LAST_USER_STATE = "EXTRA_LAST_USER_STATE";
    /**
     * Period of the order poll; the first run happens at once when polling starts.
     */
    private static Integer DELAY_TIME = 15 * 1000; //15s
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private List<NavigationDrawerFragment.NavigationItem> mNavigationItems;
    /**
     * Time of the previous Back press made while the back stack was empty; it starts at 0, so the
     * first press only shows the hint.
     */
    private long mLastTimeBackPressed;
    /**
     * Holds the fix that last set departure, which is not always the latest fix.
     */
    private Location mLastLocation;
    /**
     * Start point for the Yandex route; it stays null until the first fix arrives, and the Yandex
     * button does nothing while it is null.
     */
    private AddressContainer departure;
    /**
     * Non-null while the session-failure dialog is up, which keeps repeated authorization errors
     * from stacking dialogs.
     */
    private AlertDialog dialogSessionFail;
    private Bundle mLastSavedInstanceState;
    /**
     * Created on the first clock mismatch and then reused; each resume hides it before the time is
     * checked again.
     */
    private AlertDialog mTimeAlertDialog;
    /**
     * Call intent held while the CALL_PHONE permission request is pending.
     */
    private Intent callDispatcherIntent = null;
    /**
     * Set by onConfigurationChanged; while it is true, onResume skips its setup work.
     */
    private Boolean changeOrientation = false;
    private Handler mHandler = new Handler();
    /**
     * Posts the poll to run at once, and each run then reschedules itself. Calling this again
     * without stopCheckCurrentOrderTask in between would leave two chains of posts pending;
     * onPause stops the chain and onResume starts it again.
     */
    private synchronized void startCheckCurrentOrderTask() {
        mHandler.post(mCheckCurrentOrderTask);
        mHandler.sendEmptyMessage(0);
    }
    private synchronized void stopCheckCurrentOrderTask() {
        // removeCallbacks drops every pending post of this runnable, so one call ends the chain
        // whenever it is made.
        mHandler.removeCallbacks(mCheckCurrentOrderTask);
    }
    /**
     * Asks the server for a new order only while the tracker holds none (id 0); with an order
     * tracked it just schedules the next run 15 s later.
     */
    private final Runnable mCheckCurrentOrderTask = new Runnable() {
        public void run() {
            T7DriverApplication app = T7DriverApplication.getInstance();
            long currentOrder = app.getOrderTracker().getCurrentOrder();
            if (currentOrder == 0) {
                checkCurrentOrder();
            }
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };
    private Object mLastNavigationItemTag;
    /**
     * Keeps departure current from the fixes delivered while the activity is resumed; onPause
     * removes this listener.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if(location == null) return;
            Location prevLocation = mLastLocation;
            if(prevLocation != null) {
                float distance = location.distanceTo(prevLocation);
                // The distance is measured from the fix that last set departure, so a run of moves
                // each under 100 m moves departure once they add up to 100 m. The first fix always
                // sets departure.
                if (distance < MINIMAL_ROUTE_UPDATE_DISTANCE_METERS) return;
            }
            mLastLocation = location;
            departure = new AddressContainer();
            departure.setLatitude((float) location.getLatitude());
            departure.setLongitude((float) location.getLongitude());
        }
    };
    /**
     * Null until setUserState runs; onSaveInstanceState stores it only once it is set, and
     * onRestoreInstanceState fills it only while it is still null.
     */
    private Boolean userIsOnline;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the call-permission request. An empty grantResults, which the platform
        // returns when the request is interrupted, counts as a denial.
        if (REQUEST_PHONE_RESULT_CODE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Starts the intent saved by callDispatcher; startActivityWithException ignores a
                // null intent.
                startActivityWithException(callDispatcherIntent);
            }
            else {
                showPermissionDeniedAlert();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On Android 8.0 and later the service is sent a stop action through startService, and it
        // stops itself; earlier versions stop it directly with stopService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent bgServer = new Intent(this, ServerCooperationService.class);
            bgServer.setAction(ServerCooperationService.ACTION_STOP_SERVICE);
            startService(bgServer);
        }
        else {
            stopService(new Intent(this, ServerCooperationService.class));
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose settings or cancel. The settings
     * button opens this app's details screen, or finishes the activity when no settings screen
     * resolves.
     */
    private void showPermissionDeniedAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.attention)
                .setMessage("Необходимо разрешить использование телефона чтобы позвонить диспетчеру.")
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        else {
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.navigation_logout_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Entry point for placing the dispatcher call. Without CALL_PHONE it keeps the intent and asks
     * for the permission, and the call is placed from onRequestPermissionsResult once the
     * permission is granted.
     */
    public void callDispatcher(Intent intent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            callDispatcherIntent = intent;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_RESULT_CODE);
        }
        else {
            startActivityWithException(intent);
        }
    }

    /**
     * A null intent is ignored, and when no app handles the intent a toast appears instead of an
     * exception.
     */
    public void startActivityWithException(Intent intent) {
        if(intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this,
                        getString(R.string.activity_intent_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The background service is started on every create, including each re-creation after a
        // configuration change.
        startServerCooperationService();
        mLastSavedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);
        // Keep-screen-on is set from the start; setUserState later keeps it or clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The drawer fragment is declared in the layout, so it can be found only after
        // setContentView.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Каждый пункт меню задаёт экшен, который показывает свой фрагмент
        mNavigationItems = Arrays.asList(
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_profile, EXTRA_SECTION_PROFILE, new NavigationDrawerFragment.NavigationItem.Action() {
                    // Item positions matter: profile must stay at index 0 and the current order at
                    // index 1, because onCreate and checkCurrentOrder select items by those
                    // numbers. Each action creates its fragment on first use and reuses that
                    // instance afterwards.
                    private ProfileFragment mFragment;
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        if (mFragment == null) {
                            mFragment = new ProfileFragment();
                        }
                        showFragment(mFragment);
                        // Remembering the tag lets onSaveInstanceState restore this section after
                        // re-creation; the navigation and logout items never call this.
                        setLastNavigationItemTag(item.getTag());
                    }
                }),
                /** Текущий заказ */
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_current_order, EXTRA_SECTION_ORDER_CURRENT, new NavigationDrawerFragment.NavigationItem.Action() {
                    private CurrentOrderInfoFragment mFragment;
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        if (mFragment == null) {
                            mFragment = new CurrentOrderInfoFragment();
                        }
                        showFragment(mFragment);
                        setLastNavigationItemTag(item.getTag());
                    }
                }),
                /** Новые заказы */
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_urgent_orders, EXTRA_SECTION_ORDER_URGENT, new NavigationDrawerFragment.NavigationItem.Action() {
                    private UrgentOrdersFragment mFragment;
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        if (mFragment == null) {
                            mFragment = new UrgentOrdersFragment();
                        }
                        showFragment(mFragment);
                        setLastNavigationItemTag(item.getTag());
                    }
                }),
                /** Резервные заказы */
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_potential_orders, EXTRA_SECTION_ORDER_POTENTIAL, new NavigationDrawerFragment.NavigationItem.Action() {
                    private PreliminaryOrdersFragment mFragment;
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        if (mFragment == null) {
                            mFragment = new PreliminaryOrdersFragment();
                        }
                        showFragment(mFragment);
                        setLastNavigationItemTag(item.getTag());
                    }
                }),
                /** Проложить маршрут*/
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_navigation, EXTRA_SECTION_NAVIGATION, new NavigationDrawerFragment.NavigationItem.Action() {
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        // Routing needs the driver to be online; an offline driver gets the
                        // no-orders message and no server call is made.
                        T7DriverApplication app = T7DriverApplication.getInstance();
                        if (!app.isUserOnline()) {
                            Toast.makeText(
                                    MainActivity.this,
                                    getString(R.string.fragment_navigation_error_no_orders),
                                    Toast.LENGTH_LONG).show();
                        }
                        else {
                            // Fetches the current order from the server instead of using the
                            // tracker, so the destination follows the order's latest status.
                            GetCurrentOrderInfoMethod method = new GetCurrentOrderInfoMethod(T7DriverApplication.getInstance().getSettings().getUserId());
                            method.setResultListener(new Method.ResultListener<OrderInfoContainer>() {
                                @Override
                                public void onResult(final OrderInfoContainer result, CoreException error) {
                                    if(error != null) {
                                        Toast.makeText(MainActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    else if(result != null && result.getId() != null) {
                                        // Shown only for an order that has an id. Each button
                                        // picks an external navigator, and the destination is
                                        // worked out from the order when the button is pressed.
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setTitle(R.string.fragment_navigation_alert_path_found_title)
                                                .setPositiveButton(R.string.fragment_navigation_alert_call_google_navigator_button, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Only the destination goes into the URI, for
                                                        // example q=55.75,37.61; no start point is passed
                                                        // here.
                                                        AddressContainer destinationAddress = getDestination(result);
                                                        if (destinationAddress != null) {
                                                            Intent googleNavigator =
                                                                    new Intent(
                                                                            Intent.ACTION_VIEW,
                                                                            Uri.parse("google.navigation:q=" +
                                                                                    destinationAddress.getLatitude() +
                                                                                    "," +
                                                                                    destinationAddress.getLongitude()));
                                                            googleNavigator.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            // Checking resolveActivity first avoids
                                                            // ActivityNotFoundException when no installed app
                                                            // handles the navigation URI.
                                                            if (googleNavigator.resolveActivity(getPackageManager()) != null) {
                                                                startActivity(googleNavigator);
                                                            }
                                                            else {
                                                                Toast.makeText(MainActivity.this, "Приложение GoogleMaps не найдено", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(R.string.fragment_navigation_alert_call_yandex_navigator_button, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AddressContainer destinationAddress = getDestination(result);
                                                        // Both ends are needed because the route extras
                                                        // carry a start point; without a location fix this
                                                        // button does nothing.
                                                        if (destinationAddress != null && departure != null) {
                                                            Intent yandexNavigator = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
                                                            yandexNavigator.setPackage("ru.yandex.yandexnavi");
                                                            PackageManager pm = getPackageManager();
                                                            // Restricting the intent to the navigator's package
                                                            // makes an empty query result mean that the app is
                                                            // not installed.
                                                            List<ResolveInfo> activities = pm.queryIntentActivities(yandexNavigator, 0);
                                                            if (activities == null || activities.size() == 0) {
                                                                // Яндекс навигатор не установлен
                                                                yandexNavigator = new Intent(Intent.ACTION_VIEW);
                                                                // With the app missing, this opens its store page
                                                                // instead of building a route.
                                                                yandexNavigator.setData( Uri.parse("market://details?id=ru.yandex.yandexnavi") );
                                                            }
                                                            else {
                                                                // Яндекс навигатор установлен, можно передавать параметры маршрута
                                                                yandexNavigator.putExtra("lat_from", departure.getLatitude());
                                                                yandexNavigator.putExtra("lon_from", departure.getLongitude());
                                                                yandexNavigator.putExtra("lat_to", destinationAddress.getLatitude());
                                                                yandexNavigator.putExtra("lon_to", destinationAddress.getLongitude());
                                                            }
                                                            startActivity(yandexNavigator);
                                                        }
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                    else {
                                        // Reached for a null result or for an order without an id.
                                        Toast.makeText(
                                                MainActivity.this,
                                                getString(R.string.fragment_navigation_error_no_orders),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            // perform sends the request; the listener above runs later with either
                            // the result or the error.
                            method.perform();
                        }
                    }
                }),
                /** Архив заказов */
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_history_orders, EXTRA_SECTION_ORDER_HISTORY, new NavigationDrawerFragment.NavigationItem.Action() {
                    private OrdersHistoryFragment mFragment;
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        if (mFragment == null) {
                            mFragment = new OrdersHistoryFragment();
                        }
                        showFragment(mFragment);
                        setLastNavigationItemTag(item.getTag());
                    }
                }),
                /** Сообщения */
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_messages, EXTRA_SECTION_MESSAGES, new NavigationDrawerFragment.NavigationItem.Action() {
                    private MessagesFragment mFragment;
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        if (mFragment == null) {
                            mFragment = new MessagesFragment();
                        }
                        showFragment(mFragment);
                        setLastNavigationItemTag(item.getTag());
                    }
                }),
                new NavigationDrawerFragment.NavigationItem(R.string.navigation_item_logout, null, new NavigationDrawerFragment.NavigationItem.Action() {
                    @Override
                    public void run(NavigationDrawerFragment.NavigationItem item) {
                        // The logout item has a null tag, so showSection never selects it and it
                        // is never saved as the last section. Its action only asks for
                        // confirmation, and logout runs on OK.
                        new AlertDialog.Builder(MainActivity.this)
                                .setCancelable(false)
                                .setTitle(R.string.activity_splash_screen_dialog_gms_failed_title)
                                .setMessage(R.string.navigation_logout_message)
                                .setPositiveButton(R.string.navigation_logout_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                                    }
                                })
                                .setNegativeButton(R.string.navigation_logout_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create().show();
                    }
                })
        );
        // The items must be set before the selectItem calls below.
        mNavigationDrawerFragment.setItems(mNavigationItems);
        /** Если текущий заказ существует - показать его */
        T7DriverApplication app = T7DriverApplication.getInstance();
        long currentOrder = app.getOrderTracker().getCurrentOrder();
        // Saved state takes precedence over the intent: after re-creation the last section comes
        // back even if the intent named a different one.
        Serializable section = savedInstanceState != null ? savedInstanceState.getSerializable(EXTRA_LAST_NAVIGATION_ITEM)
                : getIntent().getSerializableExtra(EXTRA_SHOW_SECTION);
        if (showSection(section)) {
            // A re-created activity shows its last section again, and a new one the section its intent names.
        } else if (currentOrder > 0) {
            // Index 1 is the current-order item in the list above.
            mNavigationDrawerFragment.selectItem(1);
        } else {
            mNavigationDrawerFragment.selectItem(0);
        }
        // Sets the icon for the starting back stack, which is empty, so the menu icon shows.
        updateUpButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the extra is missing or names no item, the current section stays as it is.
        showSection(intent.getSerializableExtra(EXTRA_SHOW_SECTION));
    }

    /** Selects the drawer item tagged with the section; false when no item is. */
    private boolean showSection(Object section) {
        // A null section ends the loop at once and returns false. Tags are compared with equals,
        // so any String equal to a tag matches.
        for (int position = 0; section != null && position < mNavigationItems.size(); position++) {
            if (section.equals(mNavigationItems.get(position).getTag())) {
                mNavigationDrawerFragment.selectItem(position);
                return true;
            }
        }
        return false;
    }

    private void startServerCooperationService() {
        // From Android 8.0 the service is started as a foreground service, with an explicit start
        // action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(getApplicationContext(), ServerCooperationService.class);
            intent.setAction(ServerCooperationService.ACTION_START_SERVICE);
            startForegroundService(intent);
        }
        else {
            startService(new Intent(getApplicationContext(), ServerCooperationService.class));
        }
    }

    /**
     * Lets other screens switch sections by position; it does nothing until the drawer fragment
     * has been found.
     */
    public void onNavigationDrawerSelected(int position) {
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.selectItem(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes what onResume set up: the location listener, the response listener and the
        // polling.
        T7DriverApplication.getInstance().getGAPIManager().removeLocationListener(mLocationListener);
        T7Application app = T7Application.getInstance();
        app.getCore().unregisterGenericListener();
        stopCheckCurrentOrderTask();
        changeOrientation = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // changeOrientation is set only by onConfigurationChanged, and onPause clears it, since it
        // removes the listeners and polling. When it is set, this resume skips the listeners, the
        // login check, push registration, the time check and polling. The flag is cleared below
        // either way.
        if (!changeOrientation) {
            T7DriverApplication.getInstance().getGAPIManager().addLocationListener(mLocationListener, true);
            T7Application app = T7Application.getInstance();
            // Registering here means onResponse sees server replies only while the activity is
            // resumed.
            app.getCore().registerGenericListener(this);
            // проверяем, авторизирован ли пользователь. если пользователь не авторизирован, перебрасываем на SplashScreen
            final Integer userId = T7Application.getInstance().getSettings().getUserId();
            // An id of 0 is treated the same as no user. The splash screen then starts in a
            // cleared task, this activity finishes, and everything below is skipped.
            if (userId == null || userId == 0) {
                Intent intent = new Intent(this, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
            // если не зарегистрирован пуш идентификатор, то регистрируем
            if (!T7DriverApplication.getInstance().getSettings().isPushIdRegistered()) {
                final GCMManager gcmManager = T7DriverApplication.getInstance().getGCMManager();
                gcmManager.initialize(new GCMManager.AuthenticationListener() {
                    @Override
                    public void onSuccess(String pushId) {
                        Integer driverId = T7Application.getInstance().getSettings().getUserId();
                        new SetPushIdMethod()
                                .setDriverId(driverId)
                                .setPushId(pushId)
                                .setResultListener(new Method.ResultListener<SetPushIdMethod.Container>() {
                                    @Override
                                    public void onResult(SetPushIdMethod.Container result, CoreException error) {
                                        T7DriverApplication.getInstance().getSettings().setPushIdRegistered(true);
                                    }
                                })
                                .perform();
                    }
                    @Override
                    public void onError(int status, boolean isResolvable) {
                        // Errors that cannot be resolved are ignored; the flag stays false, so
                        // registration is tried again on the next resume.
                        if (isResolvable) {
                            gcmManager.getErrorDialog(status, MainActivity.this, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the platform's error dialog brings up this
                                    // explanatory alert.
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setTitle(R.string.activity_main_gcm_alert_title)
                                            .setMessage(R.string.activity_main_gcm_alert_message)
                                            .setPositiveButton(R.string.activity_main_gcm_alert_button, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // закрываем диалог
                                                    // при последующем входе в приложение, при получении ошибки регистрации, диалог будет показан вновь
                                                }
                                            })
                                            .show();
                                }
                            }).show();
                        }
                    }
                });
            }
            // проверяем текущее время на устройстве и на сервере, выдаём пользователю алерт если время отклоняется от серверного
            if (mTimeAlertDialog != null && mTimeAlertDialog.isShowing()) {
                // Hiding an old dialog first means it shows again only if this check still finds a
                // gap.
                mTimeAlertDialog.hide();
            }
            GetServerTimeMethod timeMethod = new GetServerTimeMethod();
            timeMethod.setResultListener(new Method.ResultListener<ServerTimeContainer>() {
                @Override
                public void onResult(ServerTimeContainer result, CoreException error) {
                    // A failed or empty reply skips the check instead of warning.
                    if (error != null || result == null) return;
                    Date serverDate = result.getTime();
                    if (serverDate == null) return;
                    Date deviceDate = new Date();
                    // abs counts gaps in both directions: a device 6 min ahead gives 360000 >
                    // 300000 and the alert shows, while a device 4 min behind gives 240000 and no
                    // alert.
                    long difference = Math.abs(deviceDate.getTime() - serverDate.getTime());
                    if (difference > MAXIMUM_TIME_DIFFERENCE_MILLIS) {
                        if (mTimeAlertDialog == null) {
                            mTimeAlertDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.activity_main_time_alert_title)
                                    .setMessage(R.string.activity_main_time_alert_message)
                                    .setPositiveButton(R.string.activity_main_time_alert_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system date and time settings so the
                                            // driver can correct the clock.
                                            Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                                            startActivityForResult(intent, 0);
                                        }
                                    })
                                    .create();
                        }
                        mTimeAlertDialog.show();
                    }
                }
            });
            timeMethod.perform();
            // Polling starts only after the login check above passes, because the early return
            // skips it.
            startCheckCurrentOrderTask();
            long currentOrder = T7DriverApplication.getInstance().getOrderTracker().getCurrentOrder();
            // With an order already tracked, the poll makes no server call, so this call refreshes
            // the order on each resume. It selects the current-order section and updates the
            // dispatcher phone.
            if (currentOrder > 0) {
                checkCurrentOrder();
            }
        }
        changeOrientation = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the driver offline on the server first, and clears local data only after that succeeds;
     * on an error a toast shows and the driver stays logged in.
     */
    private void logout() {
        final DriverSettings settings = T7DriverApplication.getInstance().getSettings();
        // userId is read before the request so the unset-push call still has it after the stored
        // id is cleared below.
        final Integer userId = settings.getUserId();
        new SetOnlineMethod()
                .setUserId(userId)
                .setIsOnline(false)
                .setResultListener(new Method.ResultListener<OnlineStatusContainer>() {
                    @Override
                    public void onResult(OnlineStatusContainer result, CoreException error) {
                        if(error != null)
                            Toast.makeText(MainActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        else {
                            // стираем push
                            String pushId = settings.getGCMId();
                            if (pushId != null) {
                                // The unset-push request is sent without waiting for its result,
                                // and local data is cleared right after.
                                new UnsetPushIdMethod()
                                        .setPushId(pushId)
                                        .setDriverId(userId)
                                        .perform();
                            }
                            settings.setUserId(null);
                            settings.setGCMId(null);
                            settings.setPushIdRegistered(false);
                            unwind();
                        }
                    }
                })
                .perform();
    }

    private void unwind() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task, this activity included, so
        // Back cannot return here after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a section change from a late server callback go through
        // after the state is saved, where commit would throw. The replace is never added to the
        // back stack, so drawer sections do not count toward canGoBack.
        if(!isFinishing())
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    private void setLastNavigationItemTag(Object tag) {
        mLastNavigationItemTag = tag;
    }

    /** Проверка нажатия кнопки Back: выход по повторному нажатию, иначе подсказка */
    @Override
    public void onBackPressed() {
        // With fragments on the back stack, Back pops one of them; the double-press exit applies
        // only at the root.
        if (!canGoBack()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastTimeBackPressed < EXIT_ON_BACK_PRESSED_DELAY_MILLIS) {
                finish();
            }
            else {
                Toast.makeText(this, R.string.activity_main_pre_exit_alert, Toast.LENGTH_SHORT).show();
            }
            // The press time is recorded either way, so a press that shows the hint starts the
            // window for the next press.
            mLastTimeBackPressed = currentTime;
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cast relies on the tags being the String section constants. The navigation item
        // never sets a tag, so choosing it leaves the previous section as the saved one.
        if(outState != null) {
            if (userIsOnline != null) {
                outState.putBoolean(EXTRA_LAST_USER_STATE, userIsOnline);
            }
            if (mLastNavigationItemTag != null) {
                outState.putSerializable(EXTRA_LAST_NAVIGATION_ITEM, (Serializable) mLastNavigationItemTag);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLastSavedInstanceState = (Bundle) savedInstanceState.clone();
        // Restores the state only when nothing has set it yet; a missing key falls back to false,
        // and false clears keep-screen-on.
        if (userIsOnline == null) {
            if (mLastSavedInstanceState != null) {
                setUserState(mLastSavedInstanceState.getBoolean(EXTRA_LAST_USER_STATE, false));
            }
            else {
                setUserState(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The platform calls this only for configuration changes the activity handles itself; the
        // flag then makes the next onResume skip its setup.
        changeOrientation = true;
    }

    /**
     * Проверяет, есть ли у водителя текущий заказ, и если есть - показывает его
     */
    private void checkCurrentOrder() {
        // Uses the stored user id. The poll calls this when no order is tracked, and onResume
        // calls it when one is.
        final GetCurrentOrderInfoMethod method = new GetCurrentOrderInfoMethod(T7DriverApplication.getInstance().getSettings().getUserId());
        method.setResultListener(new Method.ResultListener<OrderInfoContainer>() {
            @Override
            public void onResult(OrderInfoContainer result, CoreException error) {
                // Only a reply with an order id counts. Errors and empty replies are dropped
                // without notice, and the poll tries again 15 s later.
                if(error == null && result != null && result.getId() != null) {
                    // Once the order is tracked, the poll stops asking the server, because it asks
                    // only while the tracker holds 0.
                    T7DriverApplication.getInstance().getOrderTracker().acceptOrder(result.getId());
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    // getRingtone can return null when the sound cannot be loaded, in which case
                    // nothing plays.
                    if (r != null)
                        r.play();
                    // Each successful check plays the sound and selects index 1, the current-order
                    // item, including the refresh made from onResume.
                    mNavigationDrawerFragment.selectItem(1);
                    setDispatcherPhone(result.getTaxiOwnerPhone());
                }
            }
        });
        method.perform();
    }

    @Override
    public void onBackStackChanged() {
        updateUpButton();
    }

    /**
     * Обновляет кнопку Up в ActionBar: значок меню, когда назад идти некуда
     */
    private void updateUpButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setHomeAsUpIndicator with 0 restores the theme's default arrow while fragments are
            // stacked; at the root the menu icon shows instead.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(canGoBack() ? 0 : R.drawable.baseline_menu_black_24);
        }
    }

    /**
     * @return boolean может ли пользователь выйти назад по стёку фрагментов с помощью Up навигации
     */
    private boolean canGoBack() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Когда нажата кнопка навигации вверх: закрывает или открывает меню либо возвращает назад. Всегда возвращает true
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if (!canGoBack()) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
        else {
            getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Closes the drawer after any item is picked.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void setUserState (boolean userIsOnline) {
        this.userIsOnline = userIsOnline;
        // Пока водитель на линии, экран не гаснет
        if (userIsOnline) {
            // Clearing and then adding the flag leaves it set; the offline branch removes the flag
            // that onCreate added.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setDispatcherPhone(String phone) {
        if (mNavigationDrawerFragment != null) {
            // Ignored until onCreate has found the drawer fragment.
            mNavigationDrawerFragment.setDispatcherPhone(phone);
        }
    }

    /**
     * По текущему статусу определяет конечную точку
     */
    private AddressContainer getDestination(OrderInfoContainer container) {
        // Expects a non-null status and checkpoint list. Before pickup the target is the departure
        // address; after that it is the checkpoint at the current index, or the arrival address
        // once the index passes the end of the list. With 2 checkpoints, index 1 gives the second
        // checkpoint and index 2 gives the arrival.
        Status status = container.getStatus();
        AddressContainer destinationAddress;
        if (status.isQueued() || status.isDriverOnTheWay()) {
            destinationAddress = container.getDepartureAddress();
        } else {
            int checkpointIndex = container.getCurrentCheckpointIndex();
            List<AddressContainer> checkpoints = container.getCheckpoints();
            if (checkpointIndex >= checkpoints.size()) {
                destinationAddress = container.getArrivalAddress();
            } else {
                destinationAddress = checkpoints.get(checkpointIndex);
            }
        }
        return destinationAddress;
    }

    @Override
    public boolean onResponse(ResponseSchema response, Core.Exception error) {
        // Reacts only while the activity is not finishing, and only to a server error with code
        // "-32000" whose message contains "Authorization failed".
        if (!isFinishing() && error == null && response != null && response.getError() != null && "-32000".equals(response.getError().getCode()) && response.getError().getMessage().contains("Authorization failed")) {
            // One dialog at a time: further matching responses are ignored while the field is set.
            if (dialogSessionFail == null) {
                dialogSessionFail = new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.invalid_session)
                        .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // стираем push
                                DriverSettings settings = T7DriverApplication.getInstance().getSettings();
                                // Same local cleanup as logout, but the server is not told that
                                // the driver is offline.
                                Integer userId = settings.getUserId();
                                String pushId = settings.getGCMId();
                                if (pushId != null) {
                                    new UnsetPushIdMethod()
                                            .setPushId(pushId)
                                            .setDriverId(userId)
                                            .perform();
                                }
                                settings.setUserId(null);
                                settings.setGCMId(null);
                                settings.setPushIdRegistered(false);
                                unwind();
                                // Clearing the field after dismissal lets a later failed session
                                // show a new dialog.
                                if (dialogSessionFail != null) {
                                    dialogSessionFail.dismiss();
                                    dialogSessionFail = null;
                                }
                            }
                        })
                        .create();
                // Neither Back nor a tap outside can dismiss the dialog, so OK is the only way
                // out.
                dialogSessionFail.setCancelable(false);
                dialogSessionFail.setCanceledOnTouchOutside(false);
                dialogSessionFail.show();
            }
        }
        // Returns false for every response.
        return false;
    }
}

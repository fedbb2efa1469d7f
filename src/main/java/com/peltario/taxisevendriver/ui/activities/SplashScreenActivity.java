/*
 * Serves as the boot screen: it checks Google Play services, obtains the fine-location permission
 * and, after a one-second delay, opens the login or the main screen depending on whether a user id
 * is stored. onStart runs these checks each time the screen becomes visible, and onStop cancels
 * the pending navigation. The delayed runnable therefore fires only if the screen stays visible
 * for the whole delay. A denied permission, or one already marked in the settings as not to be
 * asked again, leads to an alert. That alert either sends the user to the app's system settings or
 * closes the screen.
 */
package com.peltario.taxisevendriver.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.peltario.core.T7Application;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.core.GAPIManager;

/**
 * This class is the one that appears through most of the application`s booting lifecycle, from start to logining in.
 *
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * The delay between a successful permission check and opening the next screen.
     */
    private static long PROCEED_DELAY_MILLIS = 1000;
    /**
     * Matched in onRequestPermissionsResult; results with other request codes are ignored.
     */
    private static final int REQUEST_LOCATION_RESULT_CODE = 42;

    /**
     * Created with the activity on the main thread, so mProceedRunnable also runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which is why the action bar is requested
        // and hidden first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onStart() {
        super.onStart();

        GAPIManager manager = T7DriverApplication.getInstance().getGAPIManager();

        // If Play services are not usable, the manager's error dialog is shown and no navigation
        // is scheduled. Cancelling that dialog leads to a final one whose OK closes the screen.
        if (!manager.isOk()) {
            Dialog userErrorDialog = manager.getUserErrorDialog(SplashScreenActivity.this);
            userErrorDialog.setCancelable(true);
            userErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    new AlertDialog.Builder(SplashScreenActivity.this)
                            .setTitle(R.string.activity_splash_screen_dialog_gms_failed_title)
                            .setMessage(R.string.activity_splash_screen_dialog_gms_failed_message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
            userErrorDialog.show();
        } else {
            // Drops a runnable that may still be pending, so the check below leaves at most one
            // queued.
            mHandler.removeCallbacks(mProceedRunnable);

            checkLocationPermissions();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart posts the runnable again, so leaving the splash does not open the next screen.
        mHandler.removeCallbacks(mProceedRunnable);
    }

    /**
     * Метод проверяет права на использование местоположения.
     *
     * Если они есть, то вызывает {@link #mProceedRunnable} с задержкой {@link #PROCEED_DELAY_MILLIS}.
     * В противном случае пытается запросить права на доступ к местоположению телефона {@link Manifest.permission#ACCESS_FINE_LOCATION}.
     *
     * Если пользователь ранее поставил галочку в поле {@code do not ask again}, права не запрашиваются,
     * а отображается {@link #showPermissionDeniedAlert() alert} об ошибке.
     *
     */
    private void checkLocationPermissions() {

        // Location counts as granted only when both the regular check and the Xiaomi app-op check
        // pass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || !hasSelfPermissionForXiaomi(Manifest.permission.ACCESS_FINE_LOCATION)) {

            // Once this flag is stored, the system permission dialog is never requested again and
            // only the alert is shown.
            if (!T7DriverApplication.getInstance().getSettings().isCheckedDontAskAgainLocationPermission()) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION_RESULT_CODE);
            } else {
                showPermissionDeniedAlert();
            }

        } else {
            // Permission has already been granted
            mHandler.postDelayed(mProceedRunnable, PROCEED_DELAY_MILLIS);
        }
    }

    /**
     * Это обходной метод, дополнительно проверяющий доступ к местоположению телефона на телефонах Xiaomi.
     */
    private boolean hasSelfPermissionForXiaomi(String permission) {
        // Below Android M, or on any manufacturer other than Xiaomi, the answer is true. On Xiaomi
        // the permission's app-op must be MODE_ALLOWED and PermissionChecker must report it
        // granted. A permission with no matching app-op counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }

            String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);

            if (permissionToOp == null) {
                return true;
            }

            // noteOp returns the current mode of the operation for this app's uid and package.
            int noteOp = AppOpsManagerCompat.noteOp(SplashScreenActivity.this, permissionToOp, android.os.Process.myUid(), getPackageName());

            if ((noteOp != AppOpsManagerCompat.MODE_ALLOWED)
                    || (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_RESULT_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mHandler.postDelayed(mProceedRunnable, PROCEED_DELAY_MILLIS);
                } else {

                    // After a denial, a false rationale answer is taken to mean the user chose not
                    // to be asked again. It is stored so later starts skip the request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        T7DriverApplication.getInstance().getSettings().setCheckedDontAskAgainLocationPermission(true);
                    }

                    showPermissionDeniedAlert();
                }
                return;
            }
        }
    }

    /**
     * A non-cancellable alert with two exits: open this app's system details page, or close the
     * splash screen. Returning from the settings page runs onStart again, which rechecks the
     * permission.
     */
    private void showPermissionDeniedAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreenActivity.this);
        alertDialogBuilder.setTitle(R.string.attention);
        alertDialogBuilder.setMessage(R.string.location_permission_denied);

        alertDialogBuilder.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        SplashScreenActivity.this.getPackageName(), null);
                intent.setData(uri);
                // If no activity handles the details page, the screen is closed instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.navigation_logout_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.setCancelable(false).create();
        alertDialog.show();
    }

    /**
     * Picks the next screen by whether a user id is stored: null opens LoginActivity, and any
     * value opens MainActivity.
     */
    private Runnable mProceedRunnable = new Runnable() {
        @Override
        public void run() {

            Integer driverId = T7Application.getInstance().getSettings().getUserId();

            Class nextClass = driverId == null ? LoginActivity.class : MainActivity.class;

            Intent intent = new Intent(SplashScreenActivity.this, nextClass);
            // Открываем экран в новой задаче, очищая стек предыдущих экранов
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };



}

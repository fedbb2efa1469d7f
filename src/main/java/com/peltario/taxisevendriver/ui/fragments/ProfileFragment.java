/*
 * Shows the signed-in driver's profile (name, phone, taxi station, car, driver license, balance
 * and online status) and lets the driver switch online status or open balance top-up. While the
 * fragment is resumed, a user-info request repeats every 15 seconds and is cancelled on pause.
 * Each result refills the cached fields, passes the online state to the host activity and the
 * application, and redraws the views through updateUI. The status button sends a set-online
 * request, and going online needs a last known location. The cached fields are written to the
 * instance-state bundle and read back when the view is recreated.
 */
package com.peltario.taxisevendriver.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;
import android.widget.Toast;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OnlineStatusContainer;
import com.peltario.core.containers.driver.UserInfoConainer;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.methods.Method;
import com.peltario.core.methods.driver.GetUserInfoMethod;
import com.peltario.core.methods.driver.SetOnlineMethod;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.taxisevendriver.ui.activities.ReplenishBalanceActivity;

public class ProfileFragment extends Fragment {
   /**
    * Marker key written by onSaveInstanceState, so restoreInstanceState ignores bundles this
    * fragment did not write.
    */
   private static final String ARG_PRESENCE_CHECK = "t7";
   private static final String ARG_NAME = "t7Name";
   private static final String ARG_PHONE = "t7Phone";
   private static final String ARG_TAXISTATIONNAME = "t7TaxiStation";
   private static final String ARG_CARNAME = "t7Car";
   private static final String ARG_DRIVERLICENSE = "t7Diverlicense";
   private static final String ARG_BALANCE = "t7Balance";
   private static final String ARG_ONLINE_STATUS = "t7Online";

   /**
    * Sentinel put in mBalance when the server sends no balance; updateUI then hides the balance
    * row, and a real balance of exactly this amount is handled the same way.
    */
   private static final int BALANCE_FLAG_DISABLED = -5000000;

   /**
    * Period given to performWithInterval in onResume: 15000 ms means one refresh every 15 seconds
    * while resumed.
    */
   private static final long UPDATE_INTERVAL_MILLIS = 15000L;

   /**
    * Set in onAttach and cleared in onDetach; the null checks on it stop callbacks and clicks from
    * using a detached host.
    */
   private FragmentActivity mActivity;

   private Snackbar mSnackbar;

   private TextView mNameTextView;
   private TextView mPhoneNumberTextView;
   private TextView mTaxiStationTextView;
   private TextView mBalanceTextView;
   private TextView mCarLicensePlateTextView;
   private TextView mDriverLicenseTextView;
   private View mBalanceContainerView;
   private Button mSwitchStatusButton;
   private Button mReplenishBalanceButton;
   private ProgressBar mProgressbar;
   private TextView mErrorTextView;
   private View mContentContainerView;
   private TextView mStatusTextView;

   private String mName;
   private String mPhone;
   private String mTaxiStationName;
   private String mCarName;
   private String mDriverLicenseNumber;
   /**
    * Holds either the server balance or BALANCE_FLAG_DISABLED.
    */
   private int mBalance;
   /**
    * True when online; it sets the button text, status label and colour in updateUI.
    */
   private boolean mStatus;

   private GetUserInfoMethod mGetInfoMethod;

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

   /**
    * Only a MainActivity host is told the status; any other host is skipped.
    */
   private void setUserState(boolean isOnline){
      if (mActivity instanceof MainActivity) {
         ((MainActivity) mActivity).setUserState(isOnline);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // onAttach runs before onCreate, so mActivity is normally set here; mGetInfoMethod is
      // created only in this branch, and onResume and onPause use it.
      if (mActivity != null) {
         //screen is not allowed to turn off
         mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

         mActivity.setTitle(R.string.navigation_item_profile);

         //initialize get user info method
         mGetInfoMethod = new GetUserInfoMethod(T7Application.getInstance().getSettings().getUserId());
         // Runs for every periodic fetch; all three state views are hidden first so that only one
         // of them shows afterwards.
         mGetInfoMethod.setResultListener(new Method.ResultListener<UserInfoConainer>() {
            @Override
            public void onResult(UserInfoConainer result, CoreException exception) {
               mProgressbar.setVisibility(View.GONE);
               mErrorTextView.setVisibility(View.GONE);
               mContentContainerView.setVisibility(View.GONE);

               // A null result with no exception takes the error branch and shows an empty
               // message.
               if (exception == null && result != null) {
                  mContentContainerView.setVisibility(View.VISIBLE);

                  // update fields:
                  mName = result.getSurname() + " " + result.getName() + " " + result.getPatronynic();
                  mPhone = result.getPhoneNumber();
                  mTaxiStationName = result.getTaxiStationName();
                  mCarName = result.getCarLicenseNumber() + " " + result.getCarColor() + " " + result.getCarModel();
                  mDriverLicenseNumber = result.getLicenseNumber();
                  // A null balance becomes the sentinel, so the service is told to hide the
                  // balance; for example 250 stays 250 and the balance becomes visible.
                  mBalance = result.getBalance() == null ? BALANCE_FLAG_DISABLED : result.getBalance();
                  if(mBalance == BALANCE_FLAG_DISABLED){
                     ServerCooperationService.setUserBalanceVisible(false);
                  }else{
                     ServerCooperationService.setUserBalanceVisible(true);
                  }
                  // The status is pushed to the activity and the application before the redraw, so
                  // they hold the same value the screen shows.
                  mStatus = result.isOnline();
                     //let activity know the current status
                  setUserState(mStatus);
                  T7DriverApplication.getInstance().setUserOnline(mStatus);

                  updateUI();

               } else {
                  mErrorTextView.setVisibility(View.VISIBLE);
                  mErrorTextView.setText(exception == null ? "" : exception.getLocalizedMessage());
               }
            }
         });
      }

   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View mainView;

      mainView = inflater.inflate(R.layout.fragment_profile, container, false);

      mContentContainerView = mainView.findViewById(R.id.fragment_profile_info_container_view);
      mErrorTextView = mainView.findViewById(R.id.fragment_profile_error_label);
      mProgressbar = mainView.findViewById(R.id.fragment_profile_progressbar);
      mNameTextView = mainView.findViewById(R.id.fragment_profile_label_name);
      mPhoneNumberTextView = mainView.findViewById(R.id.fragment_profile_label_phone);
      mTaxiStationTextView = mainView
            .findViewById(R.id.fragment_profile_label_item_taxi_station);
      mBalanceTextView = mainView.findViewById(R.id.fragment_profile_label_balance);
      mCarLicensePlateTextView = mainView
            .findViewById(R.id.fragment_profile_label_license_plate);
      mDriverLicenseTextView = mainView
            .findViewById(R.id.fragment_profile_label_license_number);
      mBalanceContainerView = mainView.findViewById(R.id.fragment_profile_container_balance);
      mSwitchStatusButton = mainView
            .findViewById(R.id.fragment_profile_button_switch_status);
      mReplenishBalanceButton = mainView
            .findViewById(R.id.fragment_profile_container_replenish_button);
      mStatusTextView = mainView
            .findViewById(R.id.fragment_profile_label_status);

      mSwitchStatusButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Kept final so the callback applies the requested value, not whatever mStatus holds
            // when the response arrives.
            final boolean newStatus = !mStatus;
            Integer userId = T7Application.getInstance().getSettings().getUserId();
            SetOnlineMethod method = new SetOnlineMethod()
                    .setUserId(userId)
                    .setIsOnline(newStatus);
            // Only a go-online request carries coordinates; a go-offline request is sent without
            // them.
            if(newStatus){
               //going online requires a known location
               Location lastLocation = T7DriverApplication.getInstance().getGAPIManager().getLastLocation();
               // With no known location, a snackbar appears and no request is sent.
               if(lastLocation == null){
                  showSnackbar(getString(R.string.cant_recognize_location));
                  return;
               }else{
                  method.setLatitude(lastLocation.getLatitude());
                  method.setLongitide(lastLocation.getLongitude());
               }
            }
            method.setResultListener(new Method.ResultListener<OnlineStatusContainer>() {
               @Override
               public void onResult(OnlineStatusContainer result, CoreException exception) {
                  // The response can arrive after the fragment is removed; returning here avoids
                  // touching views or resources.
                  if(!isAdded()){
                     return;
                  }
                  if(exception != null){
                     // On failure, a long toast shows the server message, and mStatus keeps its
                     // old value.
                     Toast.makeText(getActivity(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                  }else if(result != null && result.isOnline()){
                     mStatus = newStatus;
                     T7DriverApplication.getInstance().setUserOnline(mStatus);
                     updateUI();
                  }
               }
            }).perform();
         }
      });

      mReplenishBalanceButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Guards against a click delivered after detach or removal.
            if (mActivity == null || !isAdded()) {
               return;
            }

            mActivity.startActivity(new Intent(getActivity(), ReplenishBalanceActivity.class));
         }
      });

      // Runs after the views are bound, but it only fills the fields; they reach the views on the
      // next updateUI.
      restoreInstanceState(savedInstanceState);

      return mainView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops view references once the view hierarchy is gone; the periodic fetch has already been
      // cancelled in onPause, which runs before this.
      mNameTextView = null;
      mPhoneNumberTextView = null;
      mTaxiStationTextView = null;
      mBalanceTextView = null;
      mCarLicensePlateTextView = null;
      mDriverLicenseTextView = null;
      mBalanceContainerView = null;
      mSwitchStatusButton = null;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Every resume shows the spinner until the first fetch result arrives.
      mProgressbar.setVisibility(View.VISIBLE);
      mErrorTextView.setVisibility(View.GONE);
      mContentContainerView.setVisibility(View.GONE);
      // The user id is read again on each resume so the request uses the current setting.
      Integer userId = T7Application.getInstance().getSettings().getUserId();
      mGetInfoMethod.setUserId(userId);
      // Starts the repeating fetch, which stops in onPause, so it only runs while the fragment is
      // resumed.
      mGetInfoMethod.performWithInterval(UPDATE_INTERVAL_MILLIS);
   }

   @Override
   public void onPause() {
      super.onPause();
      mGetInfoMethod.cancel();
   }

   @Override
   public void onSaveInstanceState(@NonNull Bundle outState) {
      super.onSaveInstanceState(outState);
      // Marks the bundle so restoreInstanceState can tell it was written here.
      outState.putBoolean(ARG_PRESENCE_CHECK, true);
      outState.putString(ARG_NAME, mName);
      outState.putString(ARG_PHONE, mPhone);
      outState.putString(ARG_TAXISTATIONNAME, mTaxiStationName);
      outState.putString(ARG_CARNAME, mCarName);
      outState.putString(ARG_DRIVERLICENSE, mDriverLicenseNumber);
      outState.putInt(ARG_BALANCE, mBalance);
      outState.putBoolean(ARG_ONLINE_STATUS, mStatus);
   }

   private void restoreInstanceState(Bundle savedState) {
      if (savedState == null) {
         return;
      }
      // The default of false skips bundles that lack the marker.
      boolean savedByThisFragment = savedState.getBoolean(ARG_PRESENCE_CHECK, false);
      if (!savedByThisFragment) {
         return;
      }

      // Each getter falls back to the current field value when its key is missing.
      mName = savedState.getString(ARG_NAME, mName);
      mPhone = savedState.getString(ARG_PHONE, mPhone);
      mTaxiStationName = savedState.getString(ARG_TAXISTATIONNAME, mTaxiStationName);
      mCarName = savedState.getString(ARG_CARNAME, mCarName);
      mDriverLicenseNumber = savedState.getString(ARG_DRIVERLICENSE, mDriverLicenseNumber);
      mBalance = savedState.getInt(ARG_BALANCE, mBalance);
      mStatus = savedState.getBoolean(ARG_ONLINE_STATUS, mStatus);
   }

   private void updateUI() {
      // Called from async callbacks, so it returns early once the fragment is no longer attached.
      if (!isAdded()) {
         return;
      }

      mNameTextView.setText(mName);
      mPhoneNumberTextView.setText(mPhone);
      mTaxiStationTextView.setText(mTaxiStationName);
      mCarLicensePlateTextView.setText(mCarName);
      mDriverLicenseTextView.setText(mDriverLicenseNumber);
      // The sentinel hides the whole balance row instead of showing the number.
      if (mBalance == BALANCE_FLAG_DISABLED) {
         mBalanceContainerView.setVisibility(View.GONE);
      } else {
         mBalanceContainerView.setVisibility(View.VISIBLE);
         mBalanceTextView.setText(mBalance + "\u0440.");
      }
      // The button names the opposite action: stop while online, start while offline.
      mSwitchStatusButton.setText(mStatus?R.string.fragment_profile_button_stop:R.string.fragment_profile_button_start);
      mStatusTextView.setText(mStatus ? R.string.fragment_profile_item_status_online :
         R.string.fragment_profile_item_status_offline);
      // Online shows the main app colour and offline shows the error colour.
      mStatusTextView.setTextColor(mStatus ?
            getResources().getColor(R.color.app_main_color) :
            getResources().getColor(R.color.app_error_text_color));
   }

   private void dismissSnackbar() {
      if (mSnackbar != null) {
         mSnackbar.dismiss();
      }
   }

   /**
    * Any earlier snackbar is dismissed first so only one shows, and nothing is shown without a
    * view to anchor it.
    */
   private void showSnackbar(String text) {
      dismissSnackbar();
      if(mActivity == null || getView() == null) return;
      mSnackbar = Snackbar.make(getView(), text, Snackbar.LENGTH_LONG);
      mSnackbar.setActionTextColor(ContextCompat.getColor(getView().getContext(), R.color.app_main_color));
      mSnackbar.show();
   }
}

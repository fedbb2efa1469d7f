/*
 * Obtains a Google Cloud Messaging registration id for the device and caches it in Settings with
 * the app version code it was obtained under. initialize reports a usable cached id at once,
 * checks Google Play services, and otherwise registers on an AsyncTask. For driver settings the
 * new id must also be accepted by the server before it is stored. Results go to an
 * AuthenticationListener, where -1 marks failures of this class rather than a Play services code.
 */
package com.peltario.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltario.core.methods.driver.SetPushIdMethod;

import java.io.IOException;

public class GCMManager {

	/**
	 * Compared at run time with the simple class name of the Settings subclass to decide whether
	 * the id is sent to the server.
	 */
	private static final String DRIVER_SETTINGS_CLASS_NAME = "DriverSettings";
	
	private Context mContext;
	private Settings mSettings;
	private GoogleCloudMessaging mGCM;
	private String[] mSenderIds;

    /**
     * Set only after a fresh registration succeeds; returning a cached id from initialize leaves
     * it false.
     */
    private boolean mIsInitialized;

	private final static String LOGTAG = "T7GCMManager";

	public GCMManager(Context context, Settings settings, String[] senderIds){
		if(context == null || settings == null || senderIds == null){
			throw new IllegalArgumentException("Argument must not be null");
		}
		mContext = context;
		mSettings = settings;
		mSenderIds = senderIds;
        mIsInitialized = false;
	}

	/**
	 * The first branch skips the Play services check only after this instance has itself
	 * registered. A cached id whose version code matches is returned without registering, while a
	 * missing or outdated one starts registration. On a Play services error the listener gets that
	 * code and whether the user can resolve it, for example through getErrorDialog.
	 */
	public void initialize(AuthenticationListener listener){
        if(mIsInitialized && getPushId() != null){
            if(listener != null)
                listener.onSuccess(getPushId());
            return;
        }

        int checkResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if(checkResult != ConnectionResult.SUCCESS){
            if(listener != null)
                listener.onError(checkResult, GooglePlayServicesUtil.isUserRecoverableError(checkResult));
            return;
        }

        String registrationId = getPushId();
        if(registrationId != null && !registrationId.isEmpty()){
            if(listener != null)
                listener.onSuccess(registrationId);
        } else {
            registerInBackground(listener);
        }
	}
    public boolean isInitialized(){
        return mIsInitialized;
    }


    public Dialog getErrorDialog(int resultCode, Activity activityContext, DialogInterface.OnCancelListener listener){
        return GooglePlayServicesUtil.getErrorDialog(resultCode, activityContext, 9000, listener);
    }
	/**
	 * A stored id counts only if the saved version code equals the app's current version code.
	 * After an update it yields null, which causes a new registration.
	 */
	public String getPushId(){
		String savedRegId = mSettings.getGCMId();
		if(savedRegId == null  || savedRegId.isEmpty())
			return null;

        // getVersionCode defaults to 0, so the unboxing never meets null. An id saved without a
        // version code reads as 0, and against a current code of 12 it yields null.
        Integer savedVersionCode = mSettings.getVersionCode();
        int currentVersionCode = getAppVersionCode();
		if(savedVersionCode.intValue() != currentVersionCode)
			return null;

		return savedRegId;
	}
	/**
	 * -1 when the package info lookup fails.
	 */
	private int getAppVersionCode(){
		try{
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e){
			return -1;
		}
	}
	/**
	 * Needs a stored user id: getUserId maps 0 to null, and without an id the listener gets -1 at
	 * once. The id and the settings class name are read on the calling thread before the task
	 * starts.
	 */
	private void registerInBackground(final AuthenticationListener listener) {
        final Integer userId = mSettings.getUserId();
        final String settingsName = mSettings.getClass().getSimpleName();
        if(userId == null || userId == 0){
            if(listener != null)
                listener.onError(-1, false);
            return;
        }

		new AsyncTask<Void, Void, String>(){
			@Override
        	protected String doInBackground(Void... params) {
        		try{
	            	// Created on the worker thread the first time it is needed and kept for later
	            	// registrations.
	            	if(mGCM == null)
	            		mGCM = GoogleCloudMessaging.getInstance(mContext);
	            	String registrationId = mGCM.register(mSenderIds);
	            	if(registrationId == null || registrationId.isEmpty())
	            		return null;
                    boolean success = true;
                    // For driver settings the id is sent to the server synchronously on this
                    // background thread. A null container, or a value other than true, rejects the
                    // id, so nothing is stored.
                    if(settingsName.equals(DRIVER_SETTINGS_CLASS_NAME)){
                        SetPushIdMethod.Container container = new SetPushIdMethod().setDriverId(userId).setPushId(registrationId).performInThisThread();
                        if(container == null || container.getValue() == null || !container.getValue())
                            success = false;
                    }
                    if(success){
                        return registrationId;
                    } else {
                        return null;
                    }
        		} catch(IOException e){
        			return null;
        		}
        	}

        	@Override
        	protected void onPostExecute(String result){
        		if(result == null || result.isEmpty()){
        			if(listener != null)
                        listener.onError(-1, false);
                    return;
        		}

        		mSettings.setGCMId(result);
        		mSettings.setVersionCode(getAppVersionCode());
        		
                mIsInitialized = true;
                if(listener != null)
                    listener.onSuccess(result);
        	}
        	
		}.execute();
	}
	
	/**
	 * onError carries either a Play services result code with its recoverable flag, or -1 with
	 * false for a failed registration.
	 */
	public static interface AuthenticationListener{
		public void onSuccess(String pushId);
		public void onError(int resultCode, boolean userRecoverable);
	}

}

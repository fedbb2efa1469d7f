/*
 * Stores the user id, login, session, push registration id, app version code and a sort value in
 * SharedPreferences supplied by a subclass. The preferences object is requested from
 * initPreferences on first access and then kept, so the subclass chooses the file and mode. Writes
 * use apply, which updates the in-memory values at once and persists them asynchronously.
 */
package com.peltario.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Settings {
	private SharedPreferences mPreferences;
	private Context mContext;
	
	private static final String USERID_KEY = "T7_USER_ID"; 
	private static final String USERLOGIN_KEY = "T7_USER_LOGIN";
	private static final String USERSESSION_KEY = "T7_USER_SESSION";
	private static final String GCM_ID_KEY = "T7_GCM_ID";
	private static final String VERSION_CODE_KEY = "T7_VERSION_CODE";
	private static final String SORT_KEY = "T7_SORT";

	public Settings(Context context){
		if(context == null){
			throw new IllegalArgumentException("Settings: context must not be null");
		}
		mContext = context;
	}

	/**
	 * 0 marks "no user", so a stored 0 and a missing key both give null.
	 */
	public Integer getUserId(){
		int id = getPreferences().getInt(USERID_KEY, 0);
		if(id == 0)
			return null;
		return id;
	}
	/**
	 * null removes the key instead of storing 0.
	 */
	public void setUserId(Integer userId){
		if(userId == null)
			getPreferences().edit().remove(USERID_KEY).apply();
		else
			getPreferences().edit().putInt(USERID_KEY, userId).apply();
	}
	public String getUserLogin(){
		return getPreferences().getString(USERLOGIN_KEY, null);
	}
	public void setUserLogin(String userLogin){
		getPreferences().edit().putString(USERLOGIN_KEY, userLogin).apply();
	}
    public void setUserSession(String userSession){
        getPreferences().edit().putString(USERSESSION_KEY, userSession).apply();
    }
    public String getUserSession(){
        return getPreferences().getString(USERSESSION_KEY, null);
    }
	public String getGCMId(){
		return getPreferences().getString(GCM_ID_KEY, null);
	}
	public void setGCMId(String regId){
		getPreferences().edit().putString(GCM_ID_KEY, regId).apply();
	}
	/**
	 * Returns 0 when unset, never null.
	 */
	public Integer getVersionCode(){
		return getPreferences().getInt(VERSION_CODE_KEY, 0);
	}
	public void setVersionCode(int versionCode){
		getPreferences().edit().putInt(VERSION_CODE_KEY, versionCode).apply();
	}
    /**
     * Returns 0 when unset.
     */
    public Integer getSort(){
        return getPreferences().getInt(SORT_KEY, 0);
    }
    public void setSort(int sort){
        getPreferences().edit().putInt(SORT_KEY, sort).apply();
    }
	
	protected abstract SharedPreferences initPreferences(Context context);

	/**
	 * Called lazily from the getters and not from the constructor, so a subclass's initPreferences
	 * runs after its own fields are set.
	 */
	protected SharedPreferences getPreferences(){
		if(mPreferences == null)
			mPreferences = initPreferences(mContext);
		return mPreferences;
	}
}

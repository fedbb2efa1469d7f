/*
 * Forwards a user state flag to the given activity's setUserState when it is a MainActivity; null
 * or other activities are ignored.
 */
package com.peltario.taxisevendriver.ui.utils;

import android.app.Activity;

import com.peltario.taxisevendriver.ui.activities.MainActivity;

public class UserStateHelper {

    public static void userState(Boolean userState, Activity activity) {
        if(activity != null) {
            if(activity instanceof MainActivity) {
                ((MainActivity) activity).setUserState(userState);
            }
        }
    }
}

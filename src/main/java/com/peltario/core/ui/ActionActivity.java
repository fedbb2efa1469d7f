/*
 * Runs a registered callback when an activity is shown. startActivityForAction stores the callback
 * in a static map under a fresh id, passes that id in the intent and starts the activity. onCreate
 * looks the callback up by id and removes it from the map, finishing at once if the id is missing
 * or unknown. onResume then runs the callback on every resume of that instance.
 */
package com.peltario.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Activity, выполняющая зарегистрированное действие при показе
 *
 */

@Deprecated
public class ActionActivity extends Activity {
    private static final String EXTRA_ID_KEY = "ID";

    public interface Action {
        void run(Activity activity, long actionId);
    }

    private static final HashMap<Long, Action> sActionById = new HashMap<>();
    private static long sIncrementalId = 0L;

    private Action mAction;
    private long mId;

    public static long startActivityForAction(Context context, Action action) {
        if (context == null || action == null) {
            throw new IllegalArgumentException("Argument must not be null");
        }

        // Pre-increment makes the first id 1, so 0 is never issued and doubles as the
        // missing-extra default that onCreate checks.
        Long actionId = ++sIncrementalId;
        sActionById.put(actionId, action);

        Intent intent = new Intent(context, ActionActivity.class);
        intent.putExtra(EXTRA_ID_KEY, actionId);

        context.startActivity(intent);

        return actionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getIntent().getLongExtra(EXTRA_ID_KEY, 0);
        mAction = sActionById.get(mId);

        if (mId == 0 || mAction == null) {
            finish();
        } else {
            sActionById.remove(mId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAction.run(this, mId);
    }
}

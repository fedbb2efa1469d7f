/*
 * Tests LoginActivity's sign-in against the stub, from field checks through server refusals to a
 * stored session. submit() builds the activity once and reuses it, so the refusals test runs three
 * attempts on one screen. submitAndWait grants location first, since without it the activity shows
 * an alert and stores nothing, and then waits for the login form to show again as the sign of a
 * finished attempt. Outcomes are read from field errors, the stored settings and the next started
 * activity.
 */
package com.peltario.taxisevendriver;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.peltario.taxisevendriver.ui.activities.LoginActivity;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.testing.Await;
import com.peltario.testing.StubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The login screen against the stub: field checks, server refusals and the way into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StubTest {

    /**
     * Created lazily by submit() and kept for every later submission in the same test.
     */
    private LoginActivity mActivity;

    /** Types the login and password and taps sign-in. */
    private void submit(String login, String password) {
        if (mActivity == null)
            mActivity = Robolectric.setupActivity(LoginActivity.class);
        this.<EditText>view(R.id.email).setText(login);
        this.<EditText>view(R.id.password).setText(password);
        mActivity.findViewById(R.id.email_sign_in_button).performClick();
    }

    private <T extends android.view.View> T view(int id) {
        return mActivity.findViewById(id);
    }

    /** Submits with location granted and waits for the reply to bring the form back. */
    private void submitAndWait(String login, String password) {
        // Granted before each submit; withoutLocationPermission skips this on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        submit(login, password);
        Await.until(() -> view(R.id.login_form).isShown());
    }

    private String error(int field) {
        CharSequence error = this.<EditText>view(field).getError();
        // null when the field carries no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void withoutLocationPermissionTheAlertShowsAndNothingIsSent() {
        // No permission granted, so the alert must show and no login be stored.
        submit("driver1", "secret1");
        assertEquals(mActivity.getString(R.string.location_permission_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(settings().getUserLogin());
    }

    @Test
    public void emptyLoginAndShortPasswordAreRefusedOnTheirFieldsBeforeAnyRequest() {
        // A four-character password fails its field check alongside the empty login, and nothing
        // is stored.
        submitAndWait("", "abcd");
        assertEquals(mActivity.getString(R.string.error_field_required), error(R.id.email));
        assertEquals(mActivity.getString(R.string.error_invalid_password), error(R.id.password));
        assertNull(settings().getUserLogin());
    }

    @Test
    public void serverRefusalsComeBackOnTheirFields() {
        // Each refusal lands on its own field: an unknown login on the login field, a wrong
        // password on the password field, a non-driver account on the login field.
        submitAndWait("nobody", "secret1");
        assertEquals(mActivity.getString(R.string.error_login), error(R.id.email));

        submitAndWait("driver1", "wrong1");
        assertEquals(mActivity.getString(R.string.error_password), error(R.id.password));

        submitAndWait("dispatcher", "dispatch1");
        assertEquals(mActivity.getString(R.string.activity_login_error_not_driver), error(R.id.email));
        // None of the three attempts may leave a user id.
        assertNull(settings().getUserId());
    }

    @Test
    public void successStoresTheSessionAndOpensMain() {
        submitAndWait("driver1", "secret1");
        // 101 is the id the stub gives driver1.
        assertEquals(Integer.valueOf(101), settings().getUserId());
        assertNotNull(settings().getUserSession());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}

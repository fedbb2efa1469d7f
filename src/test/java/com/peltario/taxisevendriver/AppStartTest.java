/*
 * Drives the app under Robolectric from the launcher screen onward, checking where the splash
 * screen sends the user and that each screen reached from there builds and shows its content.
 * launch() is the shared entry: it grants fine location, starts SplashScreenActivity, advances the
 * main looper two seconds and returns the next activity the splash started. Each test then builds
 * that target from the returned intent, so the screen gets whatever the splash put in it. Whether
 * signIn ran before launch decides between the login branch and the main branch.
 */
package com.peltario.taxisevendriver;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.peltario.taxisevendriver.ui.activities.LoginActivity;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.taxisevendriver.ui.activities.NewOrderActivity;
import com.peltario.taxisevendriver.ui.activities.ReplenishBalanceActivity;
import com.peltario.taxisevendriver.ui.activities.SplashScreenActivity;
import com.peltario.taxisevendriver.ui.fragments.CurrentOrderInfoFragment;
import com.peltario.taxisevendriver.ui.fragments.MessagesFragment;
import com.peltario.taxisevendriver.ui.fragments.OrdersHistoryFragment;
import com.peltario.taxisevendriver.ui.fragments.PreliminaryOrdersFragment;
import com.peltario.taxisevendriver.ui.fragments.ProfileFragment;
import com.peltario.taxisevendriver.ui.fragments.UrgentOrdersFragment;
import com.peltario.testing.Await;
import com.peltario.testing.StubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as Android starts it: the Application, then the launcher, then each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StubTest {

    /**
     * The permission is granted before the splash is created, so any check it makes at start
     * already sees it. getNextStartedActivity consumes the recorded intent and returns null if the
     * splash started nothing within the two seconds.
     */
    private Intent launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // The main looper is paused under Robolectric, so delayed posts from the splash run only
        // when its clock is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserSplashOpensLogin() {
        Intent login = launch();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building from the splash's intent rather than a bare one reproduces the launch path.
        // isShown fails if the form or any parent is hidden.
        assertTrue(Robolectric.buildActivity(LoginActivity.class, login).setup().get()
                .findViewById(R.id.login_form).isShown());
    }

    @Test
    public void withStoredUserSplashOpensMainAndEachDrawerSectionShows() {
        // A stored sign-in is what turns the splash toward MainActivity here, against
        // LoginActivity in the previous test.
        signIn("driver1", "secret1");
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView drawer = activity.findViewById(R.id.fragment_navigation_drawer_list);
        // Indexed by drawer position, so the order must match the drawer's. Position 4 is null and
        // skipped because that item opens a route dialog or toast rather than a section, as
        // ShiftTest exercises.
        Class<?>[] sections = {ProfileFragment.class, CurrentOrderInfoFragment.class, UrgentOrdersFragment.class,
                PreliminaryOrdersFragment.class, null, OrdersHistoryFragment.class, MessagesFragment.class};
        for (int position = 0; position < sections.length; position++) {
            if (sections[position] == null)
                continue;
            activity.onNavigationDrawerSelected(position);
            // Fragment transactions commit through the main looper, so it is drained before the
            // container is read; otherwise the previous section's fragment would still be found.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(sections[position], shown.getClass());
            // getView() is null if the fragment inflated no view, so this also fails then.
            assertTrue(shown.getView().isShown());
        }
    }

    @Test
    public void profileOpensReplenishBalanceAndAnOfferOpensNewOrder() {
        signIn("driver1", "secret1");
        fix(55.79, 49.12);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The balance container showing marks the driver's info as loaded, after which the profile
        // buttons act on real data.
        Await.until(() -> main.findViewById(R.id.fragment_profile_container_balance).isShown());

        main.findViewById(R.id.fragment_profile_container_replenish_button).performClick();
        Intent replenish = shadowOf(main).getNextStartedActivity();
        assertEquals(ReplenishBalanceActivity.class.getName(), replenish.getComponent().getClassName());
        // Only checks that the replenish screen can be set up from the profile's intent; nothing
        // on it is asserted.
        Robolectric.buildActivity(ReplenishBalanceActivity.class, replenish).setup();

        main.findViewById(R.id.fragment_profile_button_switch_status).performClick();
        // Going online is answered asynchronously, so the flag is awaited before the service that
        // fetches offers is created.
        Await.until(() -> app().isUserOnline());
        Robolectric.buildService(ServerCooperationService.class).create();
        // The service starts the offer outside MainActivity, so the intent is read from the
        // application shadow, not from main's.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), offer.getComponent().getClassName());
        NewOrderActivity newOrder = Robolectric.buildActivity(NewOrderActivity.class, offer).setup().get();
        assertTrue(newOrder.findViewById(R.id.activity_new_order_accept_button) != null);
    }
}

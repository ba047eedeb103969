/*
 * Robolectric tests of PilomaterialActivity's banners. With AdMob enabled, its banner must appear
 * and the fallback timer must be cancelled while the Yandex banner stays hidden. With AdMob
 * disabled, the Yandex banner must show. Destroying the activity must cancel the timer. SDK
 * initialization and ad loads are all posted to the main looper, so they only happen inside idle.
 */
package ru.vallelia.pilomaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.ads.AdView;
import app.ads.AdLoadState;
import com.yandex.mobile.ads.banner.BannerAdView;
import ru.vallelia.pilomaterial.ads.AdsBannerController;

@RunWith(RobolectricTestRunner.class)
public class AdsBannerTest {
    private ActivityController<PilomaterialActivity> controller;

    /**
     * AdLoadState.enabled is static and one test sets it to false, so it is restored before each
     * test. The log is cleared so that messages from earlier tests cannot satisfy logged.
     */
    @Before
    public void enableAdmob() {
        AdLoadState.enabled = true;
        ShadowLog.clear();
    }

    @After
    public void destroy() {
        // A test that destroys the activity itself sets the controller to null, so the activity is
        // not destroyed twice.
        if (controller != null) controller.pause().stop().destroy();
    }

    private PilomaterialActivity launch() {
        controller = Robolectric.buildActivity(PilomaterialActivity.class).setup();
        return controller.get();
    }

    private static void idle() {
        // Two seconds of looper time covers the ad SDKs' 500 ms initialization delay and the load
        // callbacks posted after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Reads the private timeoutTimer by reflection and probes it. java.util.Timer throws
     * IllegalStateException when a task is scheduled on a cancelled timer, so a successful
     * schedule means the timer is still live. The probe task is empty, so it does nothing if it
     * ever fires.
     */
    private static boolean timerCancelled(PilomaterialActivity a) throws Exception {
        Field field = AdsBannerController.class.getDeclaredField("timeoutTimer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(a.mAdsBannerController)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60_000);
            return false;
        } catch (IllegalStateException cancelled) {
            return true;
        }
    }

    private static BannerAdView yandexBanner(PilomaterialActivity a) {
        // bindBannerAdView appends the Yandex banner to the root layout, so the banner is taken as
        // that layout's last child.
        ViewGroup screen = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (BannerAdView) screen.getChildAt(screen.getChildCount() - 1);
    }

    @Test
    public void admobBannerLoadsAndCancelsTheFallback() throws Exception {
        PilomaterialActivity a = launch();
        idle();
        AdView admob = (AdView) ((ViewGroup) a.findViewById(R.id.google_ad_view_container)).getChildAt(0);
        assertEquals(View.VISIBLE, admob.getVisibility());
        assertTrue(admob.getHeight() > 0);
        assertTrue(logged("AdsBannerController", "admob banner successfully loaded"));
        assertTrue(timerCancelled(a));
        assertEquals(View.GONE, yandexBanner(a).getVisibility());
    }

    @Test
    public void yandexBannerStandsInWhenAdmobIsDisabled() {
        AdLoadState.enabled = false;
        PilomaterialActivity a = launch();
        idle();
        View admob = ((ViewGroup) a.findViewById(R.id.google_ad_view_container)).getChildAt(0);
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.VISIBLE, yandexBanner(a).getVisibility());
        assertTrue(yandexBanner(a).getHeight() > 0);
        assertTrue(logged("BannerAdListener", "banner loaded"));
    }

    @Test
    public void destroyCancelsTheFallbackTimer() throws Exception {
        PilomaterialActivity a = launch();
        assertFalse(timerCancelled(a));
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(timerCancelled(a));
    }
}

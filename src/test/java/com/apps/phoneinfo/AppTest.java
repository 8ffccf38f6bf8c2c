package com.apps.phoneinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import verify.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static String stubUrl;
    static String fakeUrl;
    static String fakeBody;
    /**
     * Set by start(); the tests drive pause, stop, restart and recreate through it.
     */
    static ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServers() throws Exception {
        // The verify stand-in that the README starts, when -Dverify.url points at it; else one of its own
        stubUrl = System.getProperty("verify.url");
        // Port 0 lets the system pick a free port, and getPort() then reads back the one it chose.
        if (stubUrl == null) {
            stubUrl = "http://localhost:" + VerifyServer.start(0).getAddress().getPort() + "/verify?phone={}";
        }
        HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        fake.createContext("/", exchange -> {
            // The fake handler reads fakeBody on every request, so a test must set it before a
            // lookup reaches fakeUrl; it stays null until a test sets it.
            byte[] body = fakeBody.getBytes();
            // The length is counted in bytes rather than chars, so the header matches what is
            // written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        fakeUrl = "http://localhost:" + fake.getAddress().getPort() + "/?phone={}";
    }

    /** Starts MainActivity as the launcher would: from the manifest's launch intent. */
    static MainActivity start() {
        // This is reset on every launch because toolsFallBackToFailed leaves verify.url pointing
        // at the fake server or a dead port, and test order is not fixed.
        System.setProperty("verify.url", stubUrl);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This checks that the manifest's launcher entry is MainActivity; a package with no launch
        // intent fails here with a NullPointerException.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    /** Types the number and taps the button; true when the loading view fills frag1. */
    static boolean lookUp(MainActivity activity, String number) {
        ((TextView) activity.findViewById(R.id.phone_input)).setText(number);
        ((ViewGroup) activity.findViewById(R.id.main_view)).getChildAt(2).performClick();
        // This applies the fragment change queued by the click, so findFragmentById sees it; it
        // returns false when no lookup started, as with a blank number.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag1) instanceof MainActivity.LoadingFragment;
    }

    static TextView await(View root, int id) throws InterruptedException {
        // This polls up to 100 times, 100 ms apart, which is about 10 seconds; each idle runs
        // tasks posted to the main thread, so results from the lookup get applied. It returns null
        // if the view never appears.
        for (int i = 0; i < 100 && root.findViewById(id) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root.findViewById(id);
    }

    @Test
    public void startShowsFieldButtonAndLoadedBanners() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.phone_input).isShown());
        // The button is found as the third child of main_view rather than by an id.
        assertEquals("Look up", ((TextView) ((ViewGroup) activity.findViewById(R.id.main_view)).getChildAt(2)).getText().toString());
        assertEquals("Ad", ((AdView) activity.findViewById(R.id.ad1)).getText().toString());
        assertEquals("Ad", ((AdView) activity.findViewById(R.id.ad2)).getText().toString());
    }

    @Test
    public void emptyOrBlankNumberAsksForOne() {
        MainActivity activity = start();
        for (String number : new String[] {"", "   "}) {
            // Focus is moved away first, so that the check on phone_input shows the activity put
            // focus back on the field.
            activity.findViewById(R.id.frag1).requestFocus();
            assertFalse(lookUp(activity, number));
            assertEquals("Enter Phone Number", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R.id.phone_input).hasFocus());
        }
        // One toast is shown per blank attempt, and nothing is added to frag1.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frag1)).getChildCount());
    }

    @Test
    public void validNumberShowsItsInformation() throws Exception {
        MainActivity activity = start();
        assertTrue(lookUp(activity, "+1 415 555 2671"));
        // The activity is paused and stopped while the lookup runs. await then waits on the old
        // view, and the result is read from frag1 of the restarted, recreated activity, so it must
        // survive the rotation.
        controller.pause().stop(); // left, then back and rotated
        await(activity.findViewById(R.id.frag1), R.id.status);
        View frag1 = controller.restart().resume().recreate().get().findViewById(R.id.frag1);
        TextView status = frag1.findViewById(R.id.status);
        assertEquals("SUCCESS", status.getText().toString());
        assertEquals(Color.GREEN, status.getCurrentTextColor());
        String[] expected = {"United States", "US", "", "1", "+1 415-555-2671", "(415) 555-2671"};
        int[] ids = {R.id.country, R.id.country_code, R.id.carrier, R.id.country_prefix, R.id.international_number, R.id.local_number};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) frag1.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void failedLookupShowsNumberAndSnackbar() throws Exception {
        MainActivity activity = start();
        assertTrue(lookUp(activity, "+1 555"));
        assertEquals("+1 555", await(activity.findViewById(R.id.frag1), R.id.phone_number).getText().toString());
        // The search starts at the decor view because the snackbar is not placed inside frag1.
        TextView snackbar = await(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        assertEquals("Check Phone Number and Your Internet Connection", snackbar.getText().toString());
        assertEquals("+1 555", ((TextView) controller.recreate().get().findViewById(R.id.phone_number)).getText().toString());
    }

    @Test
    public void toolsGiveBodyAndResult() {
        System.setProperty("verify.url", stubUrl);
        assertTrue(Tools.readResponse("+49 151 23456789").contains("\"phone_valid\":true"));
        Tools.PhoneInformationResult result = Tools.getInformationResultFor("+49 151 23456789");
        assertEquals("+49 1512 3456789", result.getInternationalNumber());
        assertEquals("01512 3456789", result.getLocalNumber());
        assertEquals("49", result.getCountryPrefix());
        assertEquals("Country : Germany\nCountry Code : DE\nValid : true\nStatus : SUCCESS\nCarrier : T-Mobile\n", result.toString());
    }

    @Test
    public void toolsFallBackToFailed() {
        System.setProperty("verify.url", fakeUrl);
        // With status 'error' and phone_valid true, the test checks that status and validity are
        // read separately.
        fakeBody = "{status:'error',phone_valid:true,country:'',country_code:'',carrier:'',country_prefix:'',local_number:'',international_number:''}";
        Tools.PhoneInformationResult result = Tools.getInformationResultFor("1");
        assertEquals(Tools.PhoneInformationResult.ResultStatus.FAILED, result.getStatus());
        assertTrue(result.isValid());
        // With the carrier key removed, the result stays FAILED and has no country, even though
        // country is still in the body.
        fakeBody = fakeBody.replace("carrier:'',", "");
        result = Tools.getInformationResultFor("1");
        assertEquals(Tools.PhoneInformationResult.ResultStatus.FAILED, result.getStatus());
        assertNull(result.getCountry());
        // Nothing listens on port 1, so the request fails: readResponse gives null, and the result
        // is FAILED and not valid.
        System.setProperty("verify.url", "http://localhost:1/verify?phone={}");
        assertNull(Tools.readResponse("1"));
        result = Tools.getInformationResultFor("1");
        assertEquals(Tools.PhoneInformationResult.ResultStatus.FAILED, result.getStatus());
        assertFalse(result.isValid());
        assertNull(result.getCountry());
    }
}

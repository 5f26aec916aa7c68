package com.telnonor.knowledge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telnonor.knowledge.activity.LoginActivity;
import com.telnonor.knowledge.util.UpdateManager;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;

/** Starts the backend stand-in on the port of the server setting and logs in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000001";

    @Before
    public void startBackend() throws Exception {
        Backend.start(URI.create(Constant.Server).getPort());
        CustomApplication.userInfo = null;
        UpdateManager.isUpdate = false;
    }

    /** Runs the main looper until the condition holds, as the app's HTTP answers arrive on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static LoginActivity type(LoginActivity activity, String phone, String code) {
        ((EditText) activity.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(code);
        return activity;
    }

    /** Asks the stand-in for a code and logs in with it, as a user does. */
    public static LoginActivity login(String phone) throws InterruptedException {
        Backend.codes.remove(phone);
        LoginActivity activity = type(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "");
        activity.findViewById(R.id.login_verification_code_bt).performClick();
        waitFor(() -> Backend.codes.containsKey(phone));
        type(activity, phone, Backend.codes.get(phone)).findViewById(R.id.bt_login_go).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }
}

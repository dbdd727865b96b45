package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenia.entice.shivsena.DashboardActivity;
import com.evnenia.entice.shivsena.MainActivity;
import com.evnenia.entice.shivsena.MyConstants;
import com.evnenia.entice.shivsena.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the start command (README): runs the app under Robolectric against the
 * stand-in server, signs in with the mobile number given (-Dmobile=...) and prints what the
 * dashboard shows, its title and its cards, or the message that stopped the start.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            StandInServer server = new StandInServer(0);
            MyConstants.loginUrl = MyConstants.webServerUrl = MyConstants.serverUrl = server.baseUrl();
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
            if (stop != null) {
                System.out.println(shadowOf(stop).getMessage());
                server.stop();
                return;
            }
            ((EditText) main.findViewById(R.id.txtMobile)).setText(System.getProperty("mobile", ""));
            main.findViewById(R.id.btnLogin).performClick();
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(main).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null
                    && System.currentTimeMillis() < end) {
                idle();
            }
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) {
                System.out.println(ShadowToast.getTextOfLatestToast());
            } else {
                Activity dash = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
                LinearLayout linear = dash.findViewById(R.id.linear);
                while (linear.getChildCount() == 0 && System.currentTimeMillis() < end) {
                    idle();
                }
                System.out.println(dash.getTitle());
                print(linear);
            }
            server.stop();
        }

        private static void idle() throws InterruptedException {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        private static void print(View view) {
            if (view instanceof TextView) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}

package co.lanmelia.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric stands in for the device, opens MainActivity and taps the keys that
 * -Dkeys names by their labels, then prints the screen.
 * mvn -q test -Dtest=Launch -Dkeys="1 2 + 3 ="
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private ActivityController<MainActivity> app;

    @Test
    public void run() {
        press(System.getProperty("keys", ""));
        System.out.println("expression: " + text(R.id.TestView).trim());
        System.out.println("tape: " + text(R.id.TextView1));
        System.out.println("result: " + text(R.id.TextView2));
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the app if it is not open, then taps each space-separated key label; "reopen" leaves
     * the app and opens it again.
     */
    MainActivity press(String keys) {
        if (app == null) app = Robolectric.buildActivity(MainActivity.class).setup();
        for (String key : keys.split(" ")) {
            if (key.equals("reopen")) {
                app.pause().stop().destroy();
                app = Robolectric.buildActivity(MainActivity.class).setup();
            } else for (Button button : keys()) if (button.getText().toString().equals(key)) button.performClick();
        }
        return app.get();
    }

    List<Button> keys() {
        List<Button> keys = new ArrayList<>();
        for (View view : app.get().getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button) keys.add((Button) view);
        }
        return keys;
    }

    String text(int id) {
        return ((TextView) app.get().findViewById(id)).getText().toString();
    }
}

/*
 * Checks the calculator screen end to end under Robolectric by tapping keys through Launch.press
 * and reading back the tape (TextView1), the result (TextView2), the expression line (TestView),
 * the Button_0 background and alpha, and the latest toast. Most cases go through screen, which
 * builds a new Launch each call, so each call drives a freshly built activity. Cases that need
 * several steps on one activity keep a single Launch and call press repeatedly, since press only
 * builds the activity when none is held.
 */
package co.lanmelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the app anew, taps the keys and reads the tape and the result. */
    private static String screen(String keys) {
        Launch device = new Launch();
        device.press(keys);
        // Joins tape and result with one space, so "12+3=_ 15" means tape "12+3=_" and result
        // "15".
        return device.text(R.id.TextView1) + " " + device.text(R.id.TextView2);
    }

    private static int keyColor(MainActivity app) {
        // Casts to ColorDrawable, so this only works while the key background is a plain colour
        // drawable.
        return ((ColorDrawable) app.findViewById(R.id.Button_0).getBackground()).getColor();
    }

    @Test
    public void startsFullScreenWithEmptyInputAndAllKeys() {
        Launch device = new Launch();
        MainActivity app = device.press("");
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("", device.text(R.id.TestView).trim());
        assertEquals("_ 0", device.text(R.id.TextView1) + " " + device.text(R.id.TextView2));
        // Counts every touchable Button on the decor view, so adding or hiding a key changes this
        // 21.
        assertEquals(21, device.keys().size());
        assertEquals(Color.BLUE, keyColor(app));
    }

    @Test
    public void entersNumbers() {
        assertEquals("1.5_ 1.5", screen("1 . . 5"));
        assertEquals("7=_ 7", screen("0 0 0 7 ="));
        assertEquals("0.5+1=_ 1.5", screen(". 5 + 1 ="));
        // After a closing bracket, the digit 3 and the point are expected to be dropped, leaving
        // "(2)=".
        assertEquals("(2)=_ 2", screen("( 2 ) 3 . ="));
        assertEquals("1=_ 1", screen("1 = 2 ."));
    }

    @Test
    public void computes() {
        Launch device = new Launch();
        device.press("1 2 + 3 \u00d7 2 =");
        assertEquals("12+3\u00d72=_", device.text(R.id.TextView1));
        assertEquals("30", device.text(R.id.TextView2));
        assertEquals("12+3\u00d72=", device.text(R.id.TestView).trim());
        assertEquals("1\u00f73=_ 0.33333333333", screen("1 \u00f7 3 ="));
        assertEquals("5+3=_ 8", screen("5 \u00d7 + 3 ="));
        // Dividing by zero is expected to leave the left operand, so 5÷0 shows 5, not an error or
        // infinity.
        assertEquals("5\u00f70=_ 5", screen("5 \u00f7 0 ="));
        assertEquals("-5\u00d72=_ -10", screen("- 5 \u00d7 2 ="));
        // The result is grouped with the default locale's separators: 12345678×1000 prints as
        // 12,345,678,000.
        assertEquals("12345678\u00d71000=_ 12,345,678,000", screen("1 2 3 4 5 6 7 8 \u00d7 1 0 0 0 ="));
        // Switches to a German locale, so the next result uses a decimal comma: 1÷4 gives "0,25".
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals("1\u00f74=_ 0,25", screen("1 \u00f7 4 ="));
    }

    @Test
    public void computesBrackets() {
        Launch device = new Launch();
        device.press("2 \u00d7 ( 3 + 4 ) =");
        assertEquals("2\u00d7(3+4)=_", device.text(R.id.TextView1));
        assertEquals("14", device.text(R.id.TextView2));
        // The expression line shows the bracket already reduced, 3+4 becoming 7, while the tape
        // keeps the typed form.
        assertEquals("2\u00d7(7)=", device.text(R.id.TestView).trim());
        assertEquals("10-(2+3)=_ 5", screen("1 0 - ( 2 + 3 ) ="));
        assertEquals("10\u00f7(4)=_ 2.5", screen("1 0 \u00f7 ( 4 ) ="));
        // Empty brackets are expected to leave only "(" on the tape and a result of 0.
        assertEquals("(_ 0", screen("( ) ="));
    }

    @Test
    public void editsInput() {
        assertEquals("12+_ 0", screen("1 2 + 3 BS"));
        assertEquals("12+3_ 3", screen("1 2 + 3 = BS"));
        assertEquals("_ 0", screen("1 2 + 3 = AC"));
        assertEquals("12+3_ 3", screen("1 2 + 3 = AC BS"));
        // C clears only the entry 34, so 12+5 gives 17.
        assertEquals("12+5=_ 17", screen("1 2 + 3 4 C 5 ="));
    }

    @Test
    public void keepsStateWhenReopened() {
        Launch device = new Launch();
        device.press("1 2 + 3 = reopen");
        assertEquals("12+3=_", device.text(R.id.TextView1));
        assertEquals("15", device.text(R.id.TextView2));
        // Reopening mid-bracket must keep the open bracket, so 2×(3+4) still ends at 14.
        device.press("AC 2 \u00d7 ( 3 reopen + 4 ) =");
        assertEquals("14", device.text(R.id.TextView2));
        MainActivity app = device.press("AC AC AC AC AC . . . . . reopen");
        assertEquals(Color.RED, keyColor(app));
        assertEquals(0.8F, app.findViewById(R.id.Button_0).getAlpha(), 0.001F);
    }

    @Test
    public void togglesDebugColorAndContrast() {
        Launch device = new Launch();
        // Nine taps of = are expected to show a debug line starting "sL:" on the expression view,
        // and nine more to hide it.
        device.press("= = = = = = = = =");
        assertTrue(device.text(R.id.TestView).trim().startsWith("sL:"));
        device.press("= = = = = = = = =");
        assertEquals("", device.text(R.id.TestView).trim());

        // Five AC taps turn the keys red; fifteen more bring back blue, so the colour steps once
        // per five taps.
        MainActivity app = device.press("AC AC AC AC AC");
        assertEquals(Color.RED, keyColor(app));
        device.press("AC AC AC AC AC AC AC AC AC AC AC AC AC AC AC");
        assertEquals(Color.BLUE, keyColor(app));

        // Each five taps of the point lower contrast by two tenths: 10 to 8 here, then 15 more
        // taps give 6, 4, 2, and 5 more wrap to 10.
        device.press(". . . . .");
        assertEquals(0.8F, app.findViewById(R.id.Button_0).getAlpha(), 0.001F);
        assertEquals("Contrast:8/10", ShadowToast.getTextOfLatestToast());
        device.press(". . . . . . . . . . . . . . .");
        assertEquals("Contrast:2/10", ShadowToast.getTextOfLatestToast());
        device.press(". . . . .");
        assertEquals("Contrast:10/10", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0F, app.findViewById(R.id.Button_0).getAlpha(), 0.001F);
    }

    @Test
    public void tapeBringsUpNoKeyboard() {
        EditText tape = new Launch().press("").findViewById(R.id.TextView1);
        tape.performClick();
        // TYPE_NULL keeps the soft keyboard from opening when the tape is tapped.
        assertEquals(InputType.TYPE_NULL, tape.getInputType());
    }

    @Test
    public void multipliesByTypedZero() {
        assertEquals("5\u00d70=_ 0", screen("5 \u00d7 0 ="));
        assertEquals("5\u00d70+1=_ 1", screen("5 \u00d7 0 + 1 ="));
        assertEquals("(5\u00d70)=_ 0", screen("( 5 \u00d7 0 ) ="));
        // An operator with nothing after it is dropped, so 5×= gives 5.
        assertEquals("5=_ 5", screen("5 \u00d7 ="));
    }

    @Test
    public void dividesByAnyZeroWithoutCrash() {
        assertEquals("5\u00f70.0=_ 5", screen("5 \u00f7 0 . 0 ="));
        // Typing + after dividing by 0.00 is expected to evaluate the division and keep 99 as the
        // running result.
        assertEquals("99\u00f70+_ 99", screen("9 9 \u00f7 0 . 0 0 +"));
        assertEquals("5\u00f7(0.0)=_ 5", screen("5 \u00f7 ( 0 . 0 ) ="));
    }

    @Test
    public void operatorAfterClearEntryKeepsTape() {
        // C right after 34 clears that entry, and the following + must still be accepted at the
        // start of the tape.
        assertEquals("+5=_ 5", screen("3 4 C + 5 ="));
        assertEquals("(+5)=_ 5", screen("( 3 4 C + 5 ) ="));
        assertEquals("12\u00d72=_ 24", screen("1 2 + 3 4 C \u00d7 2 ="));
    }
}

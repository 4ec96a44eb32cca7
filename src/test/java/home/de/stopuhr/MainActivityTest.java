/*
 * Robolectric tests drive MainActivity the way a user would, by turning its three pickers and
 * clicking play and stop, then advancing the main looper and reading back the text view, the
 * button and view backgrounds and the text-to-speech output. Each test gets a freshly set-up
 * activity from startApp. turn and idle stand in for a scroll and for passing time, and they are
 * what every test builds on.
 */
package home.de.stopuhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.NumberPicker;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Turns a picker as a scroll does: the value changes and MainActivity's listener hears it. */
    private void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the listener MainActivity
        // registered is called by hand with the old and new value.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Lets time pass on the main looper, at most one second a step so every tick runs. */
    private void idle(long millis) {
        // Steps of at most one second mean no one-second tick is skipped; 2500 ms runs as 1000,
        // 1000 and then 500.
        for (; millis > 0; millis -= 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(millis, 1000)));
        }
    }

    private String shown() {
        return activity.textView.getText().toString();
    }

    private int picture(View view) {
        // Gives the drawable resource id the background was built from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsItsViewsAndSetsGermanOnSuccess() {
        assertNotNull(activity.hintergrund);
        assertNotNull(activity.view);
        assertNotNull(activity.stopButton);
        NumberPicker[] pickers = {activity.numberPicker, activity.numberMinuten, activity.numberStunden};
        // Seconds and minutes run from 0 to 59, while hours run from 0 to 24.
        int[] max = {59, 59, 24};
        for (int i = 0; i < pickers.length; i++) {
            assertEquals(0, pickers[i].getMinValue());
            assertEquals(max[i], pickers[i].getMaxValue());
        }
        assertEquals(R.drawable.icon_play, picture(activity.button));

        ShadowTextToSpeech tts = shadowOf(activity.tts);
        // An ERROR init leaves the language unset; only SUCCESS switches it to Locale.GERMANY.
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(tts.getCurrentLanguage());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.GERMANY, tts.getCurrentLanguage());
    }

    @Test
    public void eachPickerReplacesOnlyItsOwnPart() {
        turn(activity.numberPicker, 5);
        // While picking, the text shows minutes unpadded and seconds padded to two digits.
        assertEquals("Start 0:0:05", shown());
        turn(activity.numberMinuten, 2);
        assertEquals("Start 0:2:05", shown());
        turn(activity.numberStunden, 1);
        assertEquals("Start 1:2:05", shown());
        turn(activity.numberPicker, 30);
        assertEquals("Start 1:2:30", shown());
        turn(activity.numberMinuten, 10);
        assertEquals("Start 1:10:30", shown());
        turn(activity.numberStunden, 24);
        assertEquals("Start 24:10:30", shown());
    }

    @Test
    public void playCountsDownPausesAndResumes() {
        turn(activity.numberPicker, 10);
        activity.button.performClick();
        assertEquals(R.drawable.icon_pause, picture(activity.button));
        assertNotNull(activity.button.getAnimation());
        // Right after play the full picked time shows, now with two-digit minutes, and the first
        // tick comes one second later.
        assertEquals("0:00:10", shown());
        idle(1000);
        assertEquals("0:00:09", shown());

        activity.button.performClick();
        assertEquals(R.drawable.icon_play, picture(activity.button));
        idle(3000);
        assertEquals("0:00:09", shown());

        activity.button.performClick();
        assertEquals(R.drawable.icon_pause, picture(activity.button));
        // Resuming takes one second off at once, so 9 becomes 8 without any time passing.
        assertEquals("0:00:08", shown());
        // A pause shorter than a second: the count still goes once a second after it.
        idle(500);
        activity.button.performClick();
        idle(200);
        activity.button.performClick();
        // The 500 ms run and the 200 ms pause add up to less than a tick, yet resuming again drops
        // 8 to 7.
        assertEquals("0:00:07", shown());
        idle(500);
        assertEquals("0:00:07", shown());
        // The next tick comes a full second after the resume, not at the 500 ms mark.
        idle(500);
        assertEquals("0:00:06", shown());
    }

    @Test
    public void speaksTheLastSecondsAndTimeIsUp() {
        turn(activity.numberPicker, 3);
        activity.button.performClick();
        idle(3000);
        // Three ticks bring 3 seconds to zero, and the time-up text then stays while more time
        // passes.
        assertEquals("Die Zeit ist um", shown());
        idle(2000);
        assertEquals("Die Zeit ist um", shown());
        // Only the last seconds and the time-up phrase are spoken, each one once.
        assertEquals(Arrays.asList("3", "2", "1", "Die Zeit ist um"), shadowOf(activity.tts).getSpokenTextList());
        assertEquals(R.drawable.icon_play, picture(activity.button));
        assertEquals(R.drawable.clock, picture(activity.view));

        // After time-up a picker still keeps the picked parts, and play counts the start down again.
        turn(activity.numberMinuten, 1);
        // The picked seconds, 3, are kept and combined with the newly picked minute.
        assertEquals("Start 0:1:03", shown());
        activity.button.performClick();
        idle(1000);
        assertEquals("0:01:02", shown());
        activity.stopButton.performClick();
        // Stop shows the picked start with two-digit hours, not the value that was counted down.
        assertEquals("00:01:03", shown());
    }

    @Test
    public void stopBringsBackThePickedStart() {
        turn(activity.numberMinuten, 1);
        turn(activity.numberPicker, 5);
        activity.button.performClick();
        idle(2000);
        // 1:05 is 65 seconds; two ticks leave 63, shown as 0:01:03.
        assertEquals("0:01:03", shown());

        activity.stopButton.performClick();
        assertEquals("00:01:05", shown());
        assertEquals(R.drawable.icon_play, picture(activity.button));
        assertNotNull(activity.stopButton.getAnimation());
        idle(2000);
        // After stop, time passing changes nothing.
        assertEquals("00:01:05", shown());

        activity.button.performClick();
        // Play after stop starts again from the full picked start, with no second taken off.
        assertEquals("0:01:05", shown());
    }

    @Test
    public void startAtZeroEndsAtOnceAndStopBeforeAnyStartDoesNothing() {
        turn(activity.numberPicker, 5);
        activity.stopButton.performClick();
        // Stop before any start leaves the picked text and plays no animation.
        assertEquals("Start 0:0:05", shown());
        assertNull(activity.stopButton.getAnimation());
        assertEquals(R.drawable.icon_play, picture(activity.button));

        turn(activity.numberPicker, 0);
        activity.button.performClick();
        // A zero start ends as soon as play is clicked and speaks only the time-up phrase.
        assertEquals("Die Zeit ist um", shown());
        assertEquals(Arrays.asList("Die Zeit ist um"), shadowOf(activity.tts).getSpokenTextList());
        assertEquals(R.drawable.icon_play, picture(activity.button));
        assertEquals(R.drawable.clock, picture(activity.view));
    }
}

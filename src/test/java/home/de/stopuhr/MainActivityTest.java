package home.de.stopuhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.NumberPicker;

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

    private int picture(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsItsViewsAndSetsGermanOnSuccess() {
        assertNotNull(activity.hintergrund);
        assertNotNull(activity.view);
        assertNotNull(activity.stopButton);
        NumberPicker[] pickers = {activity.numberPicker, activity.numberMinuten, activity.numberStunden};
        int[] max = {59, 59, 24};
        for (int i = 0; i < pickers.length; i++) {
            assertEquals(0, pickers[i].getMinValue());
            assertEquals(max[i], pickers[i].getMaxValue());
        }
        assertEquals(R.drawable.icon_play, picture(activity.button));

        ShadowTextToSpeech tts = shadowOf(activity.tts);
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(tts.getCurrentLanguage());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.GERMANY, tts.getCurrentLanguage());
    }
}

/*
 * Runs a countdown timer on one Android screen. Three number pickers build a start time in
 * milliseconds in counter, a play/pause button drives a tick that reschedules itself, and a stop
 * button restores the picked start. Each picker listener rewrites only its own unit of counter and
 * copies the result into counterReset. Ticks run on the UI thread through a Handler that posts the
 * same Runnable every second, and they act only while isRunning is set, which togleButton flips.
 * Text-to-speech announces the last three seconds and the end of the time.
 */
package home.de.stopuhr;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

public class MainActivity extends Activity {

    TextView textView;
    LinearLayout hintergrund;
    NumberPicker numberPicker;
    NumberPicker numberStunden;
    NumberPicker numberMinuten;
    Button button;
    View view;
    /**
     * Gates the tick chain; togleButton flips it, and the stop handler sets it true first so that
     * togleButton leaves it false.
     */
    boolean isRunning = false;
    Button stopButton;
    /**
     * Wraps the countdown Runnable; callers invoke run() directly, which executes the tick on the
     * calling thread.
     */
    Thread run ;
    /**
     * Remaining time in milliseconds, in whole seconds; at most 24:59:59, which is 89,999,000 ms
     * and well within int range.
     */
    int counter = 0;
    /**
     * The start time restored after stop or time-up; every picker change sets it to the new
     * counter.
     */
    int counterReset;
    TextToSpeech tts;

    int sekunden;
    int minuten;
    int stunden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /*
        button:Start/pause Button
        stopbutton:Stops and resets the timer to the chosen start time.
         */
        textView = findViewById(R.id.timer);
        hintergrund = findViewById(R.id.hintergrund);
        numberPicker = findViewById(R.id.numberpickerSekunden);
        numberMinuten = findViewById(R.id.numberpickerMinuten);
        numberStunden = findViewById(R.id.numberpickerStunden);
        button = findViewById(R.id.button);

        button.setBackgroundResource(R.drawable.icon_play);
        view = findViewById(R.id.view);
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The spoken countdown and end message are German, so the engine is switched
                    // to German once it reports success.
                    tts.setLanguage(Locale.GERMANY);
                }
            }
        });
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(59);
        //Set listener
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {

                // Shows the raw value with no zero padding.
                return "" + value;

            }
        };
       numberPicker.setFormatter(formatter);
       numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

               // Integer division drops everything below a full minute, and the multiply restores
               // minutes and hours in ms before the new seconds go in; e.g. 125000 (2:05) with
               // newVal 30 becomes 120000 + 30000 = 150000 (2:30).
               counter = (counter / 60000);
               counter *= (1000 * 60);
               counter += (newVal * 1000);
               counterReset = counter;
               sekunden = newVal * 1000;

                long millis = counter;
                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;

                minutes = minutes % 60;

                seconds = seconds % 60;
                // Hours come from the raw ms; this local stunden shadows the field.
                int stunden = ((int) millis) / 3600000;
                textView.setText(String.format("Start %d:%d:%02d", stunden, minutes, seconds));
           }
            });

       // For Minutes NumberPicker
       numberMinuten.setMinValue(0);
       numberMinuten.setMaxValue(59);
       //Set listener
       NumberPicker.Formatter formatter2 = new NumberPicker.Formatter() {
           @Override
           public String format(int value) {

               return "" + value;

           }
       };
       numberMinuten.setFormatter(formatter2);
       numberMinuten.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

               // The seconds part is saved, then division and multiply keep only the whole hours;
               // e.g. 3,725,000 (1:02:05) with newVal 10 gives 3,600,000 + 5,000 + 600,000 =
               // 4,205,000 (1:10:05).
               int temp = counter % 60000;
               counter = counter / 3600000;
               counter *= (1000*60*60);
               counter += temp;
                counter += (newVal * 1000* 60);
               counterReset = counter;
               minuten = newVal * 1000 * 60;

               long millis = counter;
               int seconds = (int) (millis / 1000);
               int minutes = seconds / 60;

               minutes = minutes % 60;

               seconds = seconds % 60;
               int stunden = ((int) millis) / 3600000;
               textView.setText(String.format("Start %d:%d:%02d", stunden, minutes, seconds));
           }
       });


       numberStunden.setMinValue(0);
       // Hours run from 0 to 24, so a full day can be set.
       numberStunden.setMaxValue(24);
       //Set listener
       NumberPicker.Formatter formatter3 = new NumberPicker.Formatter() {
           @Override
           public String format(int value) {

               return "" + value;

           }
       };
        numberStunden.setFormatter(formatter3);

        numberStunden.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Replace the hours, keep minutes and seconds.
                int temp = counter % 3600000;
                // Example: 3,725,000 with newVal 2 keeps temp 125,000 and gives 7,325,000
                // (2:02:05).
                counter = newVal * (1000 * 60 * 60);
                counter = counter + temp;
                counterReset = counter;
                stunden = newVal * 1000 * 60 * 60;

                int seconds = counter / 1000;
                int minutes = seconds / 60;

                minutes = minutes % 60;
                seconds = seconds % 60;
                // newVal is already the hour count, so it is printed without deriving it from
                // counter.
                textView.setText(String.format("Start %d:%d:%02d", newVal, minutes, seconds));
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setBackgroundColor(Color.BLACK);
                // The flip comes first. On pause isRunning becomes false, so the run() below does
                // nothing and the pending tick ends the chain. On play it becomes true and run()
                // ticks at once.
                togleButton();
                // The Runnable is built once and reused for every later play.
                if(run == null) {
                    startTimer();
                }
                // Runs the tick synchronously on the UI thread, so a resume shows the current time
                // and takes one second off right away.
                run.run();
            }});
        stopButton = findViewById(R.id.buttonStop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop does nothing before the first play, because run exists only after that.
                if(run != null) {
                Log.v("MyApp", "Thread was interrupted" + run.getId());
                setAnimation(stopButton);
                view.setBackgroundColor(Color.BLACK);

                run.interrupt();
                // Forced true so the following togleButton always ends paused with the play icon,
                // whether the timer was running or not.
                isRunning = true;
                // Restores the picked start; a pending tick then finds isRunning false and is not
                // rescheduled.
                counter = counterReset;
                togleButton();

                    long millis = counter;
                    int seconds = (int) (millis / 1000);
                    int minutes = seconds / 60;

                    minutes = minutes % 60;

                    seconds = seconds % 60;
                    int stunden = ((int) millis) / 3600000;
                    // The reset display pads hours and minutes to two digits, unlike the picker
                    // and tick formats.
                    textView.setText(String.format("%02d:%02d:%02d", stunden, minutes, seconds));
                    Log.v("MyApp", "Is interrupted" + run.isInterrupted());
            }
        }});


    }

    @Override
    protected void onDestroy() {
        // A pending tick then ends the chain, and the speech engine's service is released.
        isRunning = false;
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Builds the countdown Runnable without ticking; the play handler calls this only while run is
     * null.
     */
    void startTimer(){
        view.setBackgroundColor(Color.BLACK);
        Log.v("MyApp", "startTimer()");
        hintergrund.setBackgroundColor(Color.BLACK);
        // Created on the UI thread from the click handler, so posted ticks run there and may
        // update views.
        final Handler h = new Handler();

        if (run != null) {
            makeLog("state of run bevor run" + run.getState());
            if(run.isAlive()) {
                Log.v("MyApp",  "isAlive");
            }
            Log.v("MyApp", "Interrupted" + run.isInterrupted());
            Log.v("MyApp","Alive:"+run.isAlive());
            run.interrupt();
            run = null;
        }

         // The runnable counts down one second per call and reschedules itself on the handler.
         run = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v("MyApp", ""+ counter);
                // The tick posts itself again only while counter is non-negative and isRunning is
                // set. The zero tick clears isRunning through togleButton, so the chain ends. Pausing
                // clears isRunning, so the next tick does nothing and is not rescheduled.
                if (counter >= 0 && isRunning){
                    long millis = counter;
                    int seconds = (int) (millis / 1000);
                    int minutes = seconds / 60;

                    minutes = minutes % 60;

                    seconds = seconds % 60;
                    int stunden = ((int) millis) / 3600000;
                    textView.setText(String.format("%d:%02d:%02d", stunden, minutes, seconds));
                    // A resume or restart calls run() directly: drop the tick still pending, so
                    // only one chain counts down.
                    h.removeCallbacks(this);
                    h.postDelayed(this, 1000);

                    // Speaks 3, 2 and 1 as the counter reaches those whole seconds.
                    if ((counter == 1000 || counter == 2000
                            || counter == 3000) && isRunning == true) {

                        tts.speak("" + counter / 1000, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    // At zero the message replaces the 0:00:00 just shown. togleButton clears
                    // isRunning, so the tick already posted ends the chain.
                    if (counter == 0 && isRunning) {

                        textView.setText("Die Zeit ist um");
                        togleButton();
                        view.setBackgroundResource(R.drawable.clock);
                        tts.speak("Die Zeit ist um", TextToSpeech.QUEUE_FLUSH, null);

                    }

                    // Example: from 0 this gives -1000, which the check below turns back into
                    // counterReset.
                    counter = counter - 1000;
                    // After time-up the picked start comes back, so the pickers change it and play
                    // counts it down again.
                    if (counter < 0) {
                        counter = counterReset;
                    }
                    makeLog("Counter: " +counter);

                }
            }
        });

        makeLog("state of run bevor run" + run.getState());
        makeLog("state of run after run" + run.getState());

        Log.v("MyApp", "Interrupdate after run():" + run.isInterrupted());
    }

    /**
     * Logs under the same tag as the direct Log.v calls.
     */
    public void makeLog(String v){
        Log.v("MyApp", v);
    }

    /**
     * Flips isRunning and swaps the icon: the play icon while stopped, the pause icon while
     * running.
     */
    public void togleButton (){
        if (isRunning == false){
            button.setBackgroundColor(Color.BLACK);

            button.setBackgroundResource(R.drawable.icon_pause);
            isRunning = true;
        }
        else {
            button.setBackgroundColor(Color.BLACK);
            button.setBackgroundResource(R.drawable.icon_play);
            isRunning = false;
        }
        setAnimation(button);

    }
    /**
     * Plays the myanim animation on the given view as click feedback for togleButton and the stop
     * handler.
     */
    public void setAnimation(View view){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.myanim);
        view.startAnimation(animation);
    }

}

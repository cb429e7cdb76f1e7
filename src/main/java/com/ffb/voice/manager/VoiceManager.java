package com.ffb.voice.manager;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报
 */
public class VoiceManager implements TextToSpeech.OnInitListener {

    private final TextToSpeech tts;
    private boolean ready;
    /** Text asked for before the engine was ready; spoken once it is. */
    private String pending;

    private VoiceManager(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    /** The application keeps the one it gets: the engine lives with the context it was made on. */
    public static VoiceManager getInstance(Context context) {
        return new VoiceManager(context);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        tts.setLanguage(Locale.CHINESE);
        ready = true;
        if (pending != null) {
            speak(pending);
            pending = null;
        }
    }

    public void speak(String text) {
        if (!ready) {
            pending = text;
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }
}

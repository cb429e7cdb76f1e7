package com.ffb.voice.manager;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报
 */
public class VoiceManager implements TextToSpeech.OnInitListener {

    private static VoiceManager instance;

    private final TextToSpeech tts;
    private boolean ready;
    /** Text asked for before the engine was ready; spoken once it is. */
    private String pending;

    private VoiceManager(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager(context);
        }
        return instance;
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

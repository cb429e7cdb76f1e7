package com.example.ZhongxingLib.utils;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into lower-case pinyin without spaces ("粤B车" gives "yuebche"), for
 * filtering by pinyin.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String convert(String text) {
        return transliterator.transliterate(text).replace(" ", "");
    }
}

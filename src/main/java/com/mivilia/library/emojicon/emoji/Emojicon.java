/*
 * Immutable holder of the String one emoji inserts. fromCodePoint builds it with
 * Character.toChars, so a code point above 0xFFFF becomes a two-char surrogate pair and a lower
 * one a single char.
 */
package com.mivilia.library.emojicon.emoji;

/**
 * One emoji of the emoji keyboard: the characters it inserts.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /** Makes the emoji of one Unicode code point, for example 0x1F600 (grinning face). */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}

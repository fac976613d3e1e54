package com.king.studio.trollgame.ultis;

import java.text.Normalizer;

public class VNCharacterUtils {

    /**
     * Removes Vietnamese accents char by char, so the result has the same length as the input
     * (UiText.hightLightText uses its offsets on the original text). E.g. "Đường" gives "Duong".
     */
    public static String removeAccentVN(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == 'đ') {
                result.append('d');
            } else if (c == 'Đ') {
                result.append('D');
            } else {
                result.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0));
            }
        }
        return result.toString();
    }
}

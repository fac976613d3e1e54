/*
 * Recolors every occurrence of a search string inside a TextView's current text, matching on
 * copies of both strings passed through VNCharacterUtils.removeAccentVN and toUpperCase.
 */
package com.king.studio.trollgame.ultis;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiText {
    public static void hightLightText(TextView textView, String textHighlight, boolean isHightLight, int color) {
        String stext = textView.getText().toString();
        Spannable spannableString = new SpannableString(stext);
        // Match the search text literally, not as a regex
        Pattern pattern = Pattern.compile(Pattern.quote(VNCharacterUtils.removeAccentVN(textHighlight).toUpperCase()));
        // Span offsets come from this normalized copy and are applied to stext, so they line up
        // only while normalization keeps every character at the same index.
        String stextMatcher = VNCharacterUtils.removeAccentVN(stext).toUpperCase();
        Matcher matcher = pattern.matcher(stextMatcher);
        while (matcher.find()) {
            CharacterStyle characterStyle;
            // isHightLight picks a background span; otherwise the text color changes. For example,
            // searching "ab" in "xabab" colors indices 1–3 and 3–5.
            if (isHightLight) {
                characterStyle = new BackgroundColorSpan(color);
            } else {
                characterStyle = new ForegroundColorSpan(color);
            }
            spannableString.setSpan(characterStyle, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }
}

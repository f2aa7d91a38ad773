/*
 * Turns each space-separated word of a TextView into a clickable span that reports the tapped word
 * to a listener. markWordsToPickable splits the trimmed text at spaces with getIndices and shifts
 * each range by the leading whitespace. For each word it builds a plain span, or a coloured one
 * when the options' matcher accepts the word with punctuation removed. A click on either span type
 * reads the text between the TextView's selection start and end and passes it to
 * OnWordPickListener.
 */
package com.telrotro.wondering.widget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WordPicker {
    /**
     * Bundles the pick listener, an optional highlight matcher and colours. highLightColor paints
     * the text of matched words.
     */
    public static class WordPickerOptions{
        public OnWordPickListener wordPickListener;
        public IHighlightMatcher highlightMatcher;
        public int selectedTextColor = Color.DKGRAY;
        public int highLightColor = Color.CYAN;
    }
    public interface IHighlightMatcher{
        boolean match(String word);
    }
    public interface  OnWordPickListener{
        void onWordPick(String word,TextView v);
    }

    /**
     * The TextView must already hold Spannable text, because the cast fails otherwise.
     */
    public static void markWordsToPickable(TextView t, final WordPickerOptions wordPickerOptions){
        Spannable spans = (Spannable) t.getText();
        // Offsets come from the trimmed text and are shifted by the leading whitespace so they
        // line up with the full text.
        String text = t.getText().toString();
        String trimmed = text.trim();
        // For non-empty trimmed text, the first match sits right after the leading whitespace. For
        // example, "  hi there" gives offset 2.
        int offset = text.indexOf(trimmed);
        Integer[] indices = getIndices(trimmed, ' ');
        int start = offset;
        int end = 0;
        // Runs one more time than there are spaces, so that the last word also gets a span. For "
        // hi there", indices is [2]: the first pass spans 2 to 4 ("hi"), and the second spans 5 to
        // 10 ("there").
        for (int i = 0; i <= indices.length; i++) {

            ClickableSpan clickSpan = getClickableSpan(wordPickerOptions);

            // to cover the case of the last word
            if (i < indices.length)
                end = indices[i] + offset;
            else
                end = spans.length();
            // Punctuation is stripped only for the matcher test. The span still covers the raw
            // range, punctuation included.
            String word = t.getText().toString().substring(start, end)
                    .replaceAll("[\\pP‘’“”,，.。!！？?]","");
            if(wordPickerOptions.highlightMatcher!=null) {
                if (wordPickerOptions.highlightMatcher.match(word)) {
                    clickSpan = getHighlightClickableSpan(wordPickerOptions);
                }
            }
            spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Skips the single space that separates this word from the next.
            start = end + 1;
        }

        // Sets the background colour the TextView draws behind a span while it is being pressed.
        t.setHighlightColor(Color.parseColor("#c8c8c8"));

    }

    /**
     * The listener is captured when the span is built, so later changes to the options' listener
     * do not affect existing spans. Any exception in the click handler is printed rather than
     * thrown.
     */
    public static ClickableSpan getClickableSpan(final WordPickerOptions wordPickerOptions) {
        return new ClickableSpan() {
            private OnWordPickListener mOnWordPickListener = wordPickerOptions.wordPickListener;
            @Override
            public void onClick(View widget) {
                try {
                    TextView tv = (TextView) widget;
                    String s = tv
                            .getText()
                            .subSequence(tv.getSelectionStart(),
                                    tv.getSelectionEnd()).toString();
                    Log.d("tapped on:", s);
                    if(mOnWordPickListener!=null) mOnWordPickListener.onWordPick(s, (TextView)widget);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
    }
    /**
     * Same click behaviour as getClickableSpan but without the try/catch. The highlight colour is
     * read from the options each time the span is drawn.
     */
    public static ClickableSpan getHighlightClickableSpan(final WordPickerOptions wordPickerOptions) {
        return new ClickableSpan() {
            private OnWordPickListener mOnWordPickListener = wordPickerOptions.wordPickListener;
            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                String s = tv
                        .getText()
                        .subSequence(tv.getSelectionStart(),
                                tv.getSelectionEnd()).toString();
                Log.d("tapped on:", s);
                if(mOnWordPickListener!=null) mOnWordPickListener.onWordPick(s, (TextView)widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(wordPickerOptions.highLightColor);
                ds.setUnderlineText(false);
            }
        };
    }

    public static String trimInterpunction(String s) {
        return s;
    }

    // Returns an array of indices for a specific character
    public static Integer[] getIndices(String s, char c) {
        int pos = s.indexOf(c, 0);
        List<Integer> indices = new ArrayList<>();
        while (pos != -1) {
            indices.add(pos);
            pos = s.indexOf(c, pos + 1);
        }
        return indices.toArray(new Integer[0]);
    }
}

/*
 * After each text change, walks the changed range one code point at a time. Each code point with
 * an emoji_0x drawable is covered by an image span the size of the text. Emoji from the keyboard
 * and typed or pasted emoji all show as pictures.
 */
package com.lantavel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit box that shows each emoji of the emoticon keyboard as its picture; the text itself keeps
 * the emoji characters.
 */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // Clamped so the walk never reads past the current text.
        int end = Math.min(start + lengthAfter, editable.length());
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(editable, i);
            int length = Character.charCount(codePoint);
            // Code points below 0x2600 skip the resource lookup; the keyboard's table has none
            // that low.
            Drawable picture = codePoint < 0x2600 ? null : emojiPicture(codePoint);
            // A span that is already there is kept, so a range seen twice is not covered again.
            if (picture != null && editable.getSpans(i, i + length, ImageSpan.class).length == 0) {
                int size = (int) getTextSize();
                picture.setBounds(0, 0, size, size);
                editable.setSpan(new ImageSpan(picture), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }

    private Drawable emojiPicture(int codePoint) {
        int id = getResources().getIdentifier("emoji_0x" + Integer.toHexString(codePoint), "drawable",
                getContext().getPackageName());
        return id == 0 ? null : getResources().getDrawable(id);
    }
}

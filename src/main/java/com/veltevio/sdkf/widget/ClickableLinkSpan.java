/*
 * A span that forwards clicks to a View.OnClickListener and draws its text in a fixed colour,
 * underlined or not as chosen at construction.
 */
package com.veltevio.sdkf.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A text link in the given colour that hands its clicks to a listener.
 */
public class ClickableLinkSpan extends ClickableSpan {
    private final int color;
    private final boolean underline;
    private final View.OnClickListener listener;

    public ClickableLinkSpan(int color, boolean underline, View.OnClickListener listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes the click throw a NullPointerException.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}

/*
 * Stand-in for a letter-tile drawable library (com.amulyakhare.textdrawable), which no registry
 * serves: a round tile of one colour with a letter in its middle.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Starts a builder. */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    public static class Builder {
        private boolean upperCase;

        /** Begins the configuration. */
        public Builder beginConfig() {
            return this;
        }

        /** Shows the text in upper case. */
        public Builder toUpperCase() {
            upperCase = true;
            return this;
        }

        /** Ends the configuration. */
        public Builder endConfig() {
            return this;
        }

        /** Builds a round tile. */
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(upperCase ? text.toUpperCase() : text, color);
        }
    }
}

// Stand-in for the unserved TextDrawable library: a filled shape (round or rect) with centred text on it.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final int color;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        this.color = color;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() { return text; }
    public int getColor() { return color; }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        int w = r.width() > 0 ? r.width() : getIntrinsicWidth();
        int h = r.height() > 0 ? r.height() : getIntrinsicHeight();
        if (w <= 0 || h <= 0 || text == null) return;
        textPaint.setTextSize(Math.min(w, h) / 2f);
        canvas.drawText(text, r.left + w / 2f, r.top + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public TextDrawable buildRound(String text, int color) { return new TextDrawable(new OvalShape(), text, color); }
        public TextDrawable buildRect(String text, int color) { return new TextDrawable(new RectShape(), text, color); }
    }
}

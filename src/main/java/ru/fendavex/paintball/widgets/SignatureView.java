/*
 * Collects touch strokes into one Path, draws it with a black, round-capped stroke, records
 * whether anything was drawn, and renders the same path onto a white bitmap for export as PNG
 * bytes. onTouchEvent extends the path and calls invalidate so that onDraw repaints it. clear
 * resets the path and the empty flag together. getPngBytes reuses mPath and mPaint, so the
 * exported image matches what is on screen.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A plain drawing surface for a signature: each touch stroke adds to one path. The drawing can be
 * taken as PNG bytes on a white background.
 */
public class SignatureView extends View {

    /**
     * Every ACTION_DOWN starts a new subpath with moveTo, so separate strokes share this one Path
     * without being joined by lines.
     */
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only ACTION_DOWN sets this to false, and only clear sets it back to true.
     */
    private boolean mEmpty = true;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp wide; on a screen with a density of 2.0 that is 6 pixels.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Any action not matched here, such as a cancel, returns false without changing the path.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                // A tap alone leaves a dot.
                mPath.lineTo(x + 1, y);
                mEmpty = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Move and up events both add a segment to the current point, so the stroke ends
                // where the finger lifted.
                mPath.lineTo(x, y);
                break;
            default:
                return false;
        }
        // Returning true for ACTION_DOWN is what lets the view receive the move and up events of
        // the same gesture.
        invalidate();
        return true;
    }

    public boolean isEmpty() {
        return mEmpty;
    }

    public void clear() {
        mPath.reset();
        mEmpty = true;
        invalidate();
    }

    /**
     * The drawing at the view's size, black on white, as PNG bytes.
     */
    public byte[] getPngBytes() {
        // Bitmap.createBitmap rejects a width or height of 0, so this must run after the view has
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent; filling it with white first makes the PNG black on white.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Recycling frees the pixel memory at once, which is possible because the compressed bytes
        // are already in the stream.
        bitmap.recycle();
        return stream.toByteArray();
    }
}

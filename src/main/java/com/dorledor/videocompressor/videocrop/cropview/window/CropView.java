package com.dorledor.videocompressor.videocrop.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the video: the area outside it dimmed, its border, corner marks and,
 * per guidelines (0 never, 1 while touched, 2 always), the lines of thirds. Its edges (see Edge)
 * stay inside bitmapRect, the part of the view that the video fills. A finger on an edge or a
 * corner moves that edge or corner, inside the window moves the whole window. With
 * fixAspectRatio the window keeps width:height = aspectRatioX:aspectRatioY (targetAspectRatio):
 * it starts as the largest such window in the middle of the video and is resized from the
 * opposite corner; without it the window starts as the whole video and each edge moves freely.
 */
public class CropView extends View {

    public int guidelines = 1;

    public boolean fixAspectRatio;

    public int aspectRatioX = 1;

    public int aspectRatioY = 1;

    public float targetAspectRatio = 1f;

    public boolean initialized;

    public Rect bitmapRect = new Rect();

    private final float touchRadius;

    private final float minSize;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The edges held by the finger (none of them: the whole window moves); null when untouched. */
    private boolean[] held;

    private float lastX;

    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
    }

    public void setAspectRatioX(int aspectRatioX) {
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        targetAspectRatio = (float) aspectRatioX / aspectRatioY;
        reset();
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioY = aspectRatioY;
        targetAspectRatio = (float) aspectRatioX / aspectRatioY;
        reset();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        reset();
    }

    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = bitmapRect;
    }

    /** Puts the window at its start for the rect: all of it, or the largest window of the fixed ratio in its middle. */
    public void initCropWindow(Rect rect) {
        float width = rect.width();
        float height = rect.height();
        if (fixAspectRatio) {
            width = Math.min(width, height * targetAspectRatio);
            height = width / targetAspectRatio;
        }
        Edge.LEFT.setCoordinate(rect.exactCenterX() - width / 2);
        Edge.RIGHT.setCoordinate(rect.exactCenterX() + width / 2);
        Edge.TOP.setCoordinate(rect.exactCenterY() - height / 2);
        Edge.BOTTOM.setCoordinate(rect.exactCenterY() + height / 2);
    }

    private void reset() {
        if (initialized) {
            initCropWindow(bitmapRect);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        initCropWindow(bitmapRect);
        initialized = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = pick(x, y);
                if (held == null) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (held == null) {
                    return false;
                }
                if (!held[0] && !held[1] && !held[2] && !held[3]) {
                    move(x - lastX, y - lastY);
                } else if (fixAspectRatio) {
                    resizeFixed(x, y);
                } else {
                    resizeFree(x, y);
                }
                break;
            default:
                held = null;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The edges near the point (an edge counts only beside the window); none inside it; null outside. */
    private boolean[] pick(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        boolean besideRows = y > top - touchRadius && y < bottom + touchRadius;
        boolean besideColumns = x > left - touchRadius && x < right + touchRadius;
        boolean[] edges = {
            besideRows && Math.abs(x - left) < touchRadius,
            besideColumns && Math.abs(y - top) < touchRadius,
            besideRows && Math.abs(x - right) < touchRadius,
            besideColumns && Math.abs(y - bottom) < touchRadius
        };
        if (edges[0] && edges[2]) {
            edges[x - left < right - x ? 2 : 0] = false;
        }
        if (edges[1] && edges[3]) {
            edges[y - top < bottom - y ? 3 : 1] = false;
        }
        boolean inside = x > left && x < right && y > top && y < bottom;
        return edges[0] || edges[1] || edges[2] || edges[3] || inside ? edges : null;
    }

    /** Moves the window by (dx, dy), stopping at the video's sides. */
    private void move(float dx, float dy) {
        dx = Math.max(bitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(bitmapRect.right - Edge.RIGHT.getCoordinate(), dx));
        dy = Math.max(bitmapRect.top - Edge.TOP.getCoordinate(), Math.min(bitmapRect.bottom - Edge.BOTTOM.getCoordinate(), dy));
        for (Edge edge : Edge.values()) {
            edge.setCoordinate(edge.getCoordinate() + (edge == Edge.LEFT || edge == Edge.RIGHT ? dx : dy));
        }
    }

    /** Each held edge follows the finger, inside the video and at least minSize from the opposite edge. */
    private void resizeFree(float x, float y) {
        if (held[0]) {
            Edge.LEFT.setCoordinate(Math.max(bitmapRect.left, Math.min(x, Edge.RIGHT.getCoordinate() - minSize)));
        }
        if (held[2]) {
            Edge.RIGHT.setCoordinate(Math.min(bitmapRect.right, Math.max(x, Edge.LEFT.getCoordinate() + minSize)));
        }
        if (held[1]) {
            Edge.TOP.setCoordinate(Math.max(bitmapRect.top, Math.min(y, Edge.BOTTOM.getCoordinate() - minSize)));
        }
        if (held[3]) {
            Edge.BOTTOM.setCoordinate(Math.min(bitmapRect.bottom, Math.max(y, Edge.TOP.getCoordinate() + minSize)));
        }
    }

    /**
     * Resizes from the corner opposite the held one (a held side edge counts as its corner with the
     * bottom or right edge): the width follows a held left or right edge, else the height follows
     * the finger, and the other side keeps the ratio; the window stays inside the video.
     */
    private void resizeFixed(float x, float y) {
        boolean fromLeft = held[0];
        boolean fromTop = held[1];
        float anchorX = fromLeft ? Edge.RIGHT.getCoordinate() : Edge.LEFT.getCoordinate();
        float anchorY = fromTop ? Edge.BOTTOM.getCoordinate() : Edge.TOP.getCoordinate();
        float width = held[0] || held[2] ? Math.abs(x - anchorX) : Math.abs(y - anchorY) * targetAspectRatio;
        float roomX = fromLeft ? anchorX - bitmapRect.left : bitmapRect.right - anchorX;
        float roomY = fromTop ? anchorY - bitmapRect.top : bitmapRect.bottom - anchorY;
        width = Math.min(Math.max(width, minSize), Math.min(roomX, roomY * targetAspectRatio));
        float height = width / targetAspectRatio;
        Edge.LEFT.setCoordinate(fromLeft ? anchorX - width : anchorX);
        Edge.RIGHT.setCoordinate(fromLeft ? anchorX : anchorX + width);
        Edge.TOP.setCoordinate(fromTop ? anchorY - height : anchorY);
        Edge.BOTTOM.setCoordinate(fromTop ? anchorY : anchorY + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, paint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, paint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, paint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(left, top, right, bottom, paint);
        if (guidelines == 2 || (guidelines == 1 && held != null)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + (right - left) * i / 3, top, left + (right - left) * i / 3, bottom, paint);
                canvas.drawLine(left, top + (bottom - top) * i / 3, right, top + (bottom - top) * i / 3, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        float mark = 6 * getResources().getDisplayMetrics().density;
        for (float cx : new float[] {left, right}) {
            for (float cy : new float[] {top, bottom}) {
                canvas.drawRect(cx - mark, cy - mark, cx + mark, cy + mark, paint);
            }
        }
    }
}

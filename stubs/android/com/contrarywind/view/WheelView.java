// Stand-in for contrarywind WheelView (Android-PickerView, not served by the registry): a vertical
// wheel of items. Its adapter, selection listener, fling gesture and item label are the app's copies
// of the library's own (app.adapter.ItemSource, app.wheel.*, app.label.LabelProvider). A fling
// decelerates frame by frame and settles on the nearest item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.adapter.ItemSource;
import app.label.LabelProvider;
import app.wheel.WheelFlingListener;
import app.wheel.WheelScrollListener;

public class WheelView extends View {
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private ItemSource<?> adapter;
    private WheelScrollListener onItemSelectedListener;
    private float totalScrollY;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are fixed in this stub and attrs go only to View, whereas the library reads text
        // size, colors and line spacing from its wheelview attributes and derives item height from
        // them.
        itemHeight = 40 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
    }

    public void setAdapter(ItemSource<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(WheelScrollListener listener) {
        onItemSelectedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Flings the wheel: a negative (upward) velocity moves on to later items. */
    public void scrollBy(float velocityY) {
        // This stub applies the whole fling at once and tells the listener before returning,
        // whereas the library animates the fling on a timer and reports the selection after it
        // settles.
        for (float v = velocityY; Math.abs(v) > 20; v *= 0.9f) {
            totalScrollY -= v / 100;
        }
        int count = adapter == null ? 0 : adapter.getItemCount();
        totalScrollY = Math.max(0, Math.min(Math.max(0, count - 1) * itemHeight, totalScrollY));
        int item = Math.round(totalScrollY / itemHeight);
        totalScrollY = item * itemHeight;
        invalidate();
        if (item != currentItem) {
            currentItem = item;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onScroll(item);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            float y = getHeight() / 2f + i * itemHeight - totalScrollY;
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                Object item = adapter.getItem(i);
                String label = item instanceof LabelProvider ? ((LabelProvider) item).getLabel() : String.valueOf(item);
                canvas.drawText(label, getWidth() / 2f, y, paint);
            }
        }
    }
}

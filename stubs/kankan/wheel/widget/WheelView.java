// Stand-in for android-wheel (kankan.wheel.widget): shows the current item of its adapter;
// dragging up or down moves to the next or previous item (wrapping round when cyclic).
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends TextView {

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Out-of-range indexes are clamped here, while android-wheel ignores them when the
            // wheel is not cyclic.
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        setText(adapter.getItemText(index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The wheel moves one item per text height dragged, without the library's smooth
        // scrolling, fling or visible neighbouring items.
        float step = getTextSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                while (event.getY() - lastY >= step) {
                    setCurrentItem(currentItem - 1);
                    lastY += step;
                }
                while (lastY - event.getY() >= step) {
                    setCurrentItem(currentItem + 1);
                    lastY -= step;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

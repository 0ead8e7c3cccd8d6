/*
 * Replaces the default link handling of a TextView so that tapped URL links open through
 * CustomTabsIntentMasterchefHelper with the stored Activity. Only ACTION_UP is handled here. Other
 * touch actions go to LinkMovementMethod, so press and scroll behaviour is unchanged.
 */
package com.sytenex.masterchef.helpers;

import android.app.Activity;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MovementCheck extends LinkMovementMethod {

    private Activity mContext;

    public MovementCheck(Activity mContext){
        this.mContext = mContext;
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts the touch point from view coordinates into text-layout coordinates: remove the
        // padding, then add the scroll. For example, x = 100 with 20 px left padding and scrollX
        // 30 gives 110.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        // Maps y to a line, then x to the nearest character offset within that line.
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

        // Only the first URLSpan at that offset is opened.
        if (link.length != 0) {
            String url = link[0].getURL();
            CustomTabsIntentMasterchefHelper.launchCustomTabItem(mContext, url);
        }

        // Returns true even when no link was hit, so the up event is consumed and the superclass
        // never sees it.
        return true;
    }
}

// Stand-in for the swipe-to-dismiss library's row click callback (com.hudomju:swipe, not served).
package com.hudomju.swipe;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

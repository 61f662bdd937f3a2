/* Stand-in for the MaterialDesign library's RippleView (not served by the Maven registry here):
 * a clickable RelativeLayout. */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    public RippleView(Context context) {
        super(context);
        setClickable(true);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}

/* Stand-in for the FlowingDrawer library (not served by the Maven registry here): a layout whose
 * menu child (a NavigationView, or else the child with layout_gravity start) lies over the content.
 * The menu starts hidden; openMenu() shows it, closeMenu() hides it and isMenuVisible() says
 * whether it is shown. */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.navigation.NavigationView;

public class FlowingDrawer extends FrameLayout {

    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setMenuVisibility(GONE);
    }

    /** Opens the menu. */
    public void openMenu() {
        setMenuVisibility(VISIBLE);
    }

    /** Closes the menu. */
    public void closeMenu() {
        setMenuVisibility(GONE);
    }

    /** Whether the menu is open. */
    public boolean isMenuVisible() {
        View menu = findMenu();
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    /** The stand-in has no swipe gesture (the menu opens only through openMenu()), so the mode is not used. */
    public void setTouchMode(int touchMode) {
    }

    private void setMenuVisibility(int visibility) {
        View menu = findMenu();
        if (menu != null) {
            menu.setVisibility(visibility);
        }
    }

    private View findMenu() {
        View startChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationView) {
                return child;
            }
            // "start" and "left" both have LEFT in the horizontal bits.
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (startChild == null && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                startChild = child;
            }
        }
        return startChild;
    }
}

/*
 * Lays out every adapter item as a child, side by side in one row, and scrolls them with a
 * horizontal drag. A change in the data, through the observer or setAdapter, sets dataChanged; the
 * next onMeasure then rebinds the children, and onLayout places them. A drag changes scrollOffset
 * and calls positionChildren again, without a new measure. A gesture that never passes the touch
 * slop counts as a tap, and the child under the finger goes to performItemClick.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows the adapter's items side by side in one row that scrolls with a horizontal drag. A tap
 * on an item is reported through the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by setAdapter and the observer, cleared by bindChildren; onMeasure rebinds only while it
     * is set.
     */
    private boolean dataChanged;
    /**
     * Pixels scrolled from the left; onTouchEvent keeps it between 0 and maxScroll.
     */
    private int scrollOffset;
    /**
     * Recomputed on each positioning; children 900 px wide in a 600 px content area give 300.
     */
    private int maxScroll;
    /**
     * Where the gesture started, used for the slop test.
     */
    private float downX;
    /**
     * The previous event's x, used for the scroll step of each move.
     */
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags and requests layout; the rebinding happens in the next onMeasure.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled the same way as a changed one.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from relayouting this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null, since the observer is registered on it straight away.
        adapter.registerDataSetObserver(observer);
        // Dropping every child means bindChildren builds them anew for the new adapter, and the
        // scroll goes back to the start.
        removeAllViewsInLayout();
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // There is no selection: nothing is reported as selected, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Binds one child per item, handing each its old view to reuse.
     */
    private void bindChildren() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is offered as the view to reuse. If the adapter hands
            // back that same view, it stays; otherwise the new view replaces it at that index.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, i, params, true);
            }
        }
        // Drops children past the item count: with 5 children and 3 items, index 3 is removed
        // twice.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(count));
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            bindChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // When the parent sets no height limit, children measure freely; otherwise they measure up
        // to the height left after padding.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each child takes its natural width and the row may be wider
            // than the view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Example: a tallest child of 80 with 8 px padding top and bottom, under AT_MOST 200,
        // gives 96.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        positionChildren();
    }

    /**
     * Lays the children out left to right, shifted by the scroll offset and centred vertically.
     */
    private void positionChildren() {
        // Starting scrollOffset to the left of the padding shifts the whole row left as the offset
        // grows.
        int x = getPaddingLeft() - scrollOffset;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres in the padded area: height 100, padding 10 and 10, child 60 gives y = 10 +
            // (80 − 60) / 2 = 20.
            int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
            total += w;
        }
        maxScroll = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
        // Redraws after a scroll step, which moves children without a new layout pass.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until the finger has moved past the slop, this returns false, so a tap still reaches the
        // child. Once it returns true, the rest of the gesture comes to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left raises the offset: an offset of 100 with lastX 300
                    // and x 280 becomes 120, then is clamped to 0 to maxScroll.
                    scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + (int) (lastX - ev.getX())));
                    positionChildren();
                }
                // Updated even before the drag starts, so the distance within the slop is not
                // scrolled.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // The hit test uses x only, against the children's current, scrolled
                        // edges.
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            default:
                // Cancel and other actions end any drag without a click.
                dragging = false;
                return true;
        }
    }
}

/*
 * ListView in which a pressed row can be dragged onto another row. On a press it snapshots the row
 * into a bitmap shown in its own window over the screen, and moves that window on each move event.
 * On release it removes the window and reports the start and drop positions to the DropListener,
 * while the ListViewListener hears of detach, each move and reattach. The list must contain views
 * with ids lnTitle and lnDragView, which are looked up on every touch event.
 */
package com.pelbefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import unnamed.DropListener;
import unnamed.ListViewListener;
import unnamed.ViewIds;

/**
 * Custom ListView implementation supporting drag and drop.
 */
public class DragAndDropListView extends ListView {

    // distance between top of dragged item and y coordinate of dragBy event
    private int dragOffsetY;

    // x position of the dragged image, half of the activity view's x
    private int dragOffsetX;

    // the position of the item currently being dragged
    private int dragPosition;

    // the view for the item being dragged
    private ImageView dragImageView;

    /**
     * Notified of detach in startDrag, of every position change through onScroll, and of reattach
     * in stopDrag.
     */
    private ListViewListener dragListener;

    private DropListener dropListener;

    // indicates if the user is currently dragging an item in the list
    private boolean isDragging;

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * itemPosition is a child index relative to the first visible row, so getChildAt returns null
     * for rows scrolled away, and the listener receives that value as is. The method does nothing
     * when no drag image exists.
     */
    private void stopDrag(int itemPosition) {
        if (dragImageView != null) {
            if (dragListener != null) {
                View draggedView = getChildAt(itemPosition);
                dragListener.onViewAttached(draggedView);
            }

            dragImageView.setVisibility(GONE);

            WindowManager windowManager = (WindowManager)getContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            // The window must be removed before the reference is dropped, or it would stay on
            // screen with nothing left to remove it.
            windowManager.removeView(dragImageView);
            dragImageView.setImageDrawable(null);
            dragImageView = null;
        }
    }

    private void startDrag(int itemPosition, int y) {
        // Any earlier image is cleared first, so only one floating window exists at a time.
        stopDrag(itemPosition);

        View item = getChildAt(itemPosition);

        if (item == null) {
            return;
        }

        item.setDrawingCacheEnabled(true);

        // Create a copy of the item to drag around
        // so it appears as if the item really is being dragged.
        item.buildDrawingCache(true);

        // notify any listeners that drag has started and item has been detached
        if (dragListener != null) {
            dragListener.onViewDetached(item);
        }

        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        WindowManager.LayoutParams windowParams;
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // This places the image at the row's screen top. Example: the list is at screen y 200 and
        // the touch is at local y 130 over a row whose top is 100, so raw y is 330. dragOffsetY is
        // (130-100)-(330-130) = -170, and the window y is 130+170 = 300.
        windowParams.y = y - dragOffsetY;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE lets touches pass through the image to the list, which keeps receiving
        // move and up events; NOT_FOCUSABLE leaves focus where it was.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        Context context = getContext();
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;

        // the copy is made, the drawing cache is no longer needed
        item.setDrawingCacheEnabled(false);
    }

    private void updateDragView(int x, int y) {
        if (dragImageView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)dragImageView.getLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y - dragOffsetY;
            WindowManager windowManager = (WindowManager)getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(dragImageView, layoutParams);

            if (dragListener != null) {
                dragListener.onScroll(x, y, null);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // x holds the screen x, y the view-local x and name the view-local y; the calls below use
        // them in those roles, as in pointToPosition(y, name).
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getX();
        final int name = (int) ev.getY();
        boolean result = true;
        int[] locationTitle = new int[2];
        int[] locationDragView = new int[2];
        View lnTitle = findViewById(ViewIds.lnTitle);
        View lnDragView = findViewById(ViewIds.lnDragView);

        lnTitle.getLocationOnScreen(locationTitle);
        lnDragView.getLocationOnScreen(locationDragView);

        // A drag is flagged only on a press whose screen x lies right of lnTitle's left edge;
        // while flagged, the list's own touch handling is skipped, so it does not scroll.
        if (action == MotionEvent.ACTION_DOWN && x > locationTitle[0]) {
            isDragging = true;
        }

        if (!isDragging) {
            result = super.onTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_DOWN) {
            dragPosition = pointToPosition(y, name);

            if (dragPosition != INVALID_POSITION) {
                // This converts an adapter position to a child index: with row 5 first visible,
                // position 7 is child 2.
                int childPosition = dragPosition - getFirstVisiblePosition();
                dragOffsetY = name - getChildAt(childPosition).getTop();
                dragOffsetY -= ((int)ev.getRawY()) - name;
                View activityView = getRootView().findViewById(ViewIds.activityLayout);

                if (activityView != null) {
                    dragOffsetX = (int) (activityView.getX() / 2.0f);
                } else {
                    dragOffsetX = 0;
                }

                // The floating copy is created for any press on a row; only the drop report
                // depends on the isDragging flag.
                startDrag(childPosition, name);
                updateDragView(dragOffsetX, name);
            }
        } else if (action != MotionEvent.ACTION_MOVE) {
            boolean wasDragging = isDragging;
            isDragging = false;
            int dropPosition = pointToPosition(y, name);
            stopDrag(dragPosition - getFirstVisiblePosition());

            // A drop is reported only for a flagged drag with both positions on rows; dropping on
            // the starting row reports two equal positions.
            if ((dropListener != null) && wasDragging &&
                    (dragPosition != INVALID_POSITION) &&
                    (dropPosition != INVALID_POSITION)) {
                dropListener.onDrop(dragPosition, dropPosition);
            }
        } else {
            updateDragView(dragOffsetX, name);
        }

        return result;
    }

    public void setDragListener(ListViewListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

}

/*
 * Listener with one method that takes a View and a ViewEvent and returns a boolean. Seven empty
 * abstract ViewEvent subclasses name the event kinds.
 */
package unnamed;

import android.view.View;

public interface ViewEventListener {
    boolean onViewEvent(View v, ViewEvent state);

    abstract class ClickEvent extends ViewEvent {}

    abstract class LongClickEvent extends ViewEvent {}

    abstract class HoverEvent extends ViewEvent {}

    abstract class FocusEvent extends ViewEvent {}

    abstract class DragEvent extends ViewEvent {}

    abstract class ScrollEvent extends ViewEvent {}

    abstract class TouchEvent extends ViewEvent {}

    abstract class ViewEvent {}
}

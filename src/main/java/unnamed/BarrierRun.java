/*
 * Places a barrier in the dependency graph of widget runs. applyToWidget links the barrier's start
 * node to one edge node of each referenced widget, chosen by barrier type (0 left, 1 right, 2 top,
 * 3 bottom). It also makes the barrier's own run ends depend on that start node. Once the
 * referenced nodes hold values, resolveBarrier sets start from them plus the margin, and
 * setBarrierPosition copies that value onto the widget. resolveBarrier reads the links that
 * applyToWidget builds, and setBarrierPosition reads the value that resolveBarrier sets.
 */
package unnamed;

class BarrierRun extends WidgetRun {
    public BarrierRun(ConstraintWidget widget) {
        super(widget);
    }

    /**
     * Links in both directions: start lists node as a target and node lists start as a dependency,
     * so the barrier's own edges follow the barrier position.
     */
    private void addDependency(DependencyNode node) {
        this.start.targets.add(node);
        node.dependencies.add(this.start);
    }

    @Override
    public void resolveBarrier(LinearSystem system) {
        Barrier barrier = (Barrier) widget;
        int orientation = barrier.getBarrierType();
        // maxPosition starts at 0 and minPosition at -1, which marks that no value has been seen
        // yet; with no dependencies, start resolves to the margin or the margin minus 1.
        int maxPosition = 0;
        int minPosition = -1;
        for (DependencyNode node : start.dependencies) {
            int value = node.value;
            if (minPosition == -1 || value < minPosition) {
                minPosition = value;
            }
            if (maxPosition < value) {
                maxPosition = value;
            }
        }
        // Types 0 and 2 take the smallest position, the others the largest
        if (orientation == 0 || orientation == 2) {
            // For dependency values 10, 40 and 25 with margin 5, types 0 and 2 resolve to 15, and
            // types 1 and 3 resolve to 45.
            start.resolve(minPosition + barrier.getMargin());
        } else {
            start.resolve(maxPosition + barrier.getMargin());
        }
    }

    @Override
    void applyToWidget() {
        // Any other widget type leaves the graph unchanged.
        if (widget instanceof Barrier) {
            start.delegateToWidgetRun = true;
            Barrier barrier = (Barrier) widget;
            int orientation = barrier.getBarrierType();
            boolean allowsGoneWidget = barrier.allowsGoneWidgets();
            int i;
            // This local widget shadows the field, so the barrier's own runs are reached below
            // through this.widget.
            ConstraintWidget widget;
            // A type outside 0 to 3 matches no case, so only the delegate flag is set and no links
            // are made.
            switch (orientation) {
                case 0:
                    start.type = DependencyNode.Type.LEFT;
                    // Each referenced widget's left edge feeds start; widgets whose visibility is
                    // 8 are left out unless allowsGoneWidgets() returns true.
                    for (i = 0; i < barrier.widgetCount; i++) {
                        widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            DependencyNode target = widget.horizontalRun.start;
                            target.targets.add(this.start);
                            this.start.dependencies.add(target);
                        }
                    }
                    // The barrier's own horizontal start and end are made to depend on the barrier
                    // position.
                    addDependency(this.widget.horizontalRun.start);
                    addDependency(this.widget.horizontalRun.end);
                    break;
                case 1:
                    start.type = DependencyNode.Type.RIGHT;
                    // Same as type 0, but uses each widget's right edge.
                    for (i = 0; i < barrier.widgetCount; i++) {
                        widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            DependencyNode target = widget.horizontalRun.end;
                            target.targets.add(this.start);
                            this.start.dependencies.add(target);
                        }
                    }
                    addDependency(this.widget.horizontalRun.start);
                    addDependency(this.widget.horizontalRun.end);
                    break;
                case 2:
                    start.type = DependencyNode.Type.TOP;
                    // Top edges, so the vertical runs are linked instead of the horizontal ones.
                    for (i = 0; i < barrier.widgetCount; i++) {
                        widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            DependencyNode target = widget.verticalRun.start;
                            target.targets.add(this.start);
                            this.start.dependencies.add(target);
                        }
                    }
                    addDependency(this.widget.verticalRun.start);
                    addDependency(this.widget.verticalRun.end);
                    break;
                case 3:
                    start.type = DependencyNode.Type.BOTTOM;
                    // Bottom edges of the vertical runs.
                    for (i = 0; i < barrier.widgetCount; i++) {
                        widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            DependencyNode target = widget.verticalRun.end;
                            target.targets.add(this.start);
                            this.start.dependencies.add(target);
                        }
                    }
                    addDependency(this.widget.verticalRun.start);
                    addDependency(this.widget.verticalRun.end);
                    break;
            }
        }
    }

    @Override
    public void setBarrierPosition() {
        if (widget instanceof Barrier) {
            int orientation = ((Barrier) widget).getBarrierType();
            // Types 0 and 1 give an x coordinate; types 2 and 3 give a y coordinate.
            if (orientation == 0 || orientation == 1) {
                widget.setX(start.value);
            } else {
                widget.setY(start.value);
            }
        }
    }

    @Override
    void resetAnchors() {
        mRunGroup = null;
        start.reset();
    }

    @Override
    boolean supportsWrapContent() {
        return false;
    }
}

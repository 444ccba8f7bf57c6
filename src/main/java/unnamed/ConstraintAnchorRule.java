/*
 * Positions a Guideline inside the dependency graph of constraint runs. addTargets links the
 * guideline's single start node to its parent's start or end node, with the guideline's own start
 * and end nodes depending on it. update resolves the percent case, and applyDimension writes the
 * resolved value back as the widget's x or y. Orientation 1 uses the horizontal runs and x; any
 * other orientation uses the vertical runs and y.
 */
package unnamed;

class ConstraintAnchorRule extends WidgetRun {

    /**
     * Both runs are reset before the orientation is read. The widget must be a Guideline, or the
     * cast throws ClassCastException.
     */
    ConstraintAnchorRule(ConstraintWidget widget) {
        super(widget);
        widget.horizontalRun.reset();
        widget.verticalRun.reset();
        orientation = ((Guideline) widget).getOrientation();
    }

    @Override
    public void update(Dependency dependency) {
        DependencyNode node = startNode;
        // This acts only once the node is resolved but not yet solved; otherwise the call does
        // nothing.
        if (!node.resolved || node.solved) {
            return;
        }
        // In the percent branch of addTargets, the first dependency is the parent's end node.
        DependencyNode target = (DependencyNode) startNode.dependencies.get(0);
        Guideline guideline = (Guideline) widget;
        // This rounds to the nearest pixel. Example: a target value of 400 and a percent of 0.25
        // give 0.5 + 100 = 100.5, which truncates to 100.
        int position = (int) (0.5f + (target.value * guideline.getRelativePercent()));
        startNode.resolve(position);
    }

    private void connect(DependencyNode node) {
        startNode.dependents.add(node);
        node.dependencies.add(startNode);
    }

    @Override
    void reset() {
        startNode.invalidate();
    }

    @Override
    boolean isDependent() {
        return false;
    }

    @Override
    void addTargets() {
        Guideline guideline = (Guideline) widget;
        int relativeBegin = guideline.getRelativeBegin();
        int relativeEnd = guideline.getRelativeEnd();
        guideline.getRelativePercent();

        if (guideline.getOrientation() == 1) {
            // A value of -1 means unset, and the begin offset wins over the end offset when both
            // are set.
            if (relativeBegin != -1) {
                startNode.dependencies.add(widget.parent.horizontalRun.startNode);
                widget.parent.horizontalRun.startNode.dependents.add(startNode);
                startNode.margin = relativeBegin;
            } else if (relativeEnd != -1) {
                startNode.dependencies.add(widget.parent.horizontalRun.endNode);
                widget.parent.horizontalRun.endNode.dependents.add(startNode);
                // A negative margin measures the offset back from the parent's end.
                startNode.margin = -relativeEnd;
            } else {
                // With neither offset set, this is the percent mode. The node is marked as
                // delegating and depends on the parent end, whose value update then scales.
                startNode.delegateToWidgetRun = true;
                startNode.dependencies.add(widget.parent.horizontalRun.endNode);
                widget.parent.horizontalRun.endNode.dependents.add(startNode);
            }
            // The guideline's own run start and end both depend on this single node, so they
            // resolve to the same position.
            connect(widget.horizontalRun.startNode);
            connect(widget.horizontalRun.endNode);
            return;
        }
        if (relativeBegin != -1) {
            startNode.dependencies.add(widget.parent.verticalRun.startNode);
            widget.parent.verticalRun.startNode.dependents.add(startNode);
            startNode.margin = relativeBegin;
        } else if (relativeEnd != -1) {
            startNode.dependencies.add(widget.parent.verticalRun.endNode);
            widget.parent.verticalRun.endNode.dependents.add(startNode);
            startNode.margin = -relativeEnd;
        } else {
            startNode.delegateToWidgetRun = true;
            startNode.dependencies.add(widget.parent.verticalRun.endNode);
            widget.parent.verticalRun.endNode.dependents.add(startNode);
        }
        connect(widget.verticalRun.startNode);
        connect(widget.verticalRun.endNode);
    }

    @Override
    public void applyDimension() {
        Guideline guideline = (Guideline) widget;
        if (guideline.getOrientation() == 1) {
            widget.setX(startNode.value);
        } else {
            widget.setY(startNode.value);
        }
    }
}

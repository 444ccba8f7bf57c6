/*
 * State that holds only a fixed active flag and never a result; it prints as Empty{Active} or
 * Empty{New}.
 */
package unnamed;

final class EmptyState implements State
{
    private final boolean active;

    public EmptyState(final boolean isDone)
    {
        this.active = isDone;
    }

    @Override
    public boolean isActive()
    {
        return this.active;
    }

    @Override
    public Task getResult()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return "Empty{" + (this.isActive() ? "Active" : "New") + '}';
    }
}

package unnamed;

import java.util.concurrent.CancellationException;

public interface TaskJob extends TaskContext.Element {
    public static final Companion Key = Companion.instance;

    public static abstract class JobDefaults {
        public static void cancel(TaskJob taskJob, CancellationException cancellationException, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            }
            if ((mask & 1) != 0) {
                cancellationException = null;
            }
            taskJob.cancel(cancellationException);
        }

        public static Object fold(TaskJob taskJob, Object initial, FoldOperation operation) {
            return TaskContext.Element.DefaultImpls.fold(taskJob, initial, operation);
        }

        public static TaskContext.Element get(TaskJob taskJob, TaskContext.Key key) {
            return TaskContext.Element.DefaultImpls.get(taskJob, key);
        }

        public static CompletionHandle invokeOnCompletion(TaskJob taskJob, boolean notifyOnCancel, boolean invokeNow, CompletionCallback callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion");
            }
            if ((mask & 1) != 0) {
                notifyOnCancel = false;
            }
            if ((mask & 2) != 0) {
                invokeNow = true;
            }
            return taskJob.invokeOnCompletion(notifyOnCancel, invokeNow, callback);
        }

        public static TaskContext minusKey(TaskJob taskJob, TaskContext.Key key) {
            return TaskContext.Element.DefaultImpls.minusKey(taskJob, key);
        }

        public static TaskContext plus(TaskJob taskJob, TaskContext context) {
            return TaskContext.Element.DefaultImpls.plus(taskJob, context);
        }
    }

    public static final class Companion implements TaskContext.Key {
        static final Companion instance = new Companion();

        private Companion() {
        }
    }

    CancelCallback attachChild(ResultHandler resultHandler);

    void cancel(CancellationException cancellationException);

    CancellationException getCancellationException();

    boolean isActive();

    CompletionHandle invokeOnCompletion(boolean notifyOnCancel, boolean invokeNow, CompletionCallback callback);

    boolean start();
}

package unnamed;

public interface ObservableSource extends Listener {
}

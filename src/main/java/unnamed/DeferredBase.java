package unnamed;

abstract class DeferredBase extends DeferredCore {
}

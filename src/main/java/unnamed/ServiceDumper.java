/*
 * Abstract dumper for service state; its create factory returns a ServiceDumperImpl for an owner
 * that must also be a StoreOwner, whose store is passed along.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ServiceDumper {

    public static ServiceDumper create(Owner owner) {
        return new ServiceDumperImpl(owner, ((StoreOwner) owner).getStore());
    }

    public abstract void dump(String service,
                              FileDescriptor fd,
                              PrintWriter fout,
                              String[] args);

    public abstract void release();
}

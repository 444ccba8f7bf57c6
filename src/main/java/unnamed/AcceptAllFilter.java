/*
 * Filter that accepts every candidate, offered as one shared instance behind a private
 * constructor.
 */
package unnamed;

public final class AcceptAllFilter implements Filter {
     public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

     private AcceptAllFilter() {
     }

     @Override
     public boolean accept(Candidate candidate) {
          return true;
     }
}

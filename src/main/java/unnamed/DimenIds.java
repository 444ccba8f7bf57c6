package unnamed;

abstract public class DimenIds {

    /**
     * Single dimension id; the field is not final.
     */
    public static int dimenId = 2131756245;

}

// Stand-in for the get-credential response of the credential library (shipped under the name b0.M_2).
package b0;

public final class M_2 {
    private final Object credential;

    public M_2(Object credential) {
        this.credential = credential;
    }

    /** The credential. */
    public Object a() {
        return credential;
    }
}

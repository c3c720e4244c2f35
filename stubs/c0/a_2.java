// Stand-in for the clear-credential exception of the credential library (shipped as c0.a_2).
package c0;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}

// Stand-in for the get-credential exception of the credential library (shipped as c0.h_2).
package c0;

public class h_2 extends Exception {
    public h_2(String message) {
        super(message);
    }
}

// Stand-in for the clear-credential-state request of the credential library (shipped as b0.a_2).
package b0;

public final class a_2 {
}

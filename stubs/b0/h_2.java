// Stand-in for the result callback of the credential library (shipped under the name b0.h_2).
package b0;

public interface h_2<R, E> {
    void onResult(R result);

    void onError(E error);
}

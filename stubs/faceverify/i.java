/* Stand-in for the face SDK's type of a face-check request's info. */
package faceverify;

public interface i {
    /** The answer to the request. */
    void a(String result);
}

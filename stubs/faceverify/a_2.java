/* Stand-in for the face SDK's text helper. */
package faceverify;

public class a_2 {
    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}

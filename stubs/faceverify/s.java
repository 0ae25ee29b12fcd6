/* Stand-in for the face SDK's base type of an algorithm state. */
package faceverify;

public abstract class s {
}

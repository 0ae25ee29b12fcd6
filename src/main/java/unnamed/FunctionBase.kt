package unnamed

/** A function value; [R] is its result type. */
public interface FunctionBase<out R>

package unnamed;

import java.util.Set;

/** A RequestManager's place in the page tree: the managers of the pages below it. */
public interface TreeNode {
    Set<RequestManager> getDescendants();
}

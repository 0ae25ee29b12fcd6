/* Stand-in for the face SDK's type of a custom verification page. */
package com.dtf.face.api;

public interface IDTFragment {
}

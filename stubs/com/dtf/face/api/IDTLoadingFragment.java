/* Stand-in for the face SDK's type of a custom loading page. */
package com.dtf.face.api;

public interface IDTLoadingFragment {
}

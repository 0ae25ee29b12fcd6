/* Stand-in for the face SDK's listener of its UI. */
package com.dtf.face.api;

public interface IDTUIListener {
}

/* Stand-in for the face SDK's navigation page: the page a verification opens with. */
package com.dtf.face.config;

public class NavigatePage {
    public String url;
}

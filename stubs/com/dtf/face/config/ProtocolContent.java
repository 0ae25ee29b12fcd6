/* Stand-in for the face SDK's protocol content: its configs and token, as fastjson fills them. */
package com.dtf.face.config;

public class ProtocolContent {
    public String token;
    public AndroidClientConfig androidClientConfig;
    public AndroidDocConfig docConfig;
    public OSSConfig dtOSSConfig;
    public SolutionConfig solutionConfig;
}

/* Stand-in for the face SDK's protocol, the server's answer that configures a verification. */
package com.dtf.face.config;

public class Protocol {
    public ProtocolContent protocolContent;
}

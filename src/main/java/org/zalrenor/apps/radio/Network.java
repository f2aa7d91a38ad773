/*
 * Declares the contract for a link to a single peer: connect to, query and drop a peer address,
 * switch listening on or off, and open byte streams for sending and receiving.
 */
package org.zalrenor.apps.radio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public interface Network {
    public boolean isConnected();
    public void connect(InetAddress inetAddrPeer);
    public InetAddress getPeer();
    public void disconnect();
    public boolean listen();
    public void setListen(boolean bListen);
    public OutputStream createSendStream() throws IOException;
    public InputStream createReceiveStream() throws IOException;
}

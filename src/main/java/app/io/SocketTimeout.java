package app.io;

import java.io.IOException;
import java.net.Socket;

/**
 * A stream timeout that closes its socket when it fires.
 */
public class SocketTimeout extends StreamTimeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void timedOut() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}

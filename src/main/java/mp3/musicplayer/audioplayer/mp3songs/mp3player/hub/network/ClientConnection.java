/*
 * Wraps a connected socket, keeping its raw input and output streams, a buffered text writer on
 * the same output, the remote host address and port, and a display name set later by callers. If
 * opening the streams throws, those fields stay null while the address fields are still read.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;

public class ClientConnection implements Serializable{

    private InetAddress address;
    private String host;
    private String name;
    private Socket socket;
    private int port;
    private PrintWriter writer;
    private OutputStream outputStream;
    private InputStream inputStream;

    public ClientConnection(Socket socket){
        this.socket = socket;
        try {
            // The writer is buffered, so text reaches the socket only on flush or close.
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (Exception e){
        }
        host = socket.getInetAddress().getHostAddress();
        port = socket.getPort();
        address = socket.getInetAddress();

    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public int getPort(){
        return port;
    }

    public OutputStream getOutputStream(){
        return outputStream;
    }

    public PrintWriter getWriter(){
        return writer;
    }

    public Socket getSocket(){
        return socket;
    }

    public String getHostAddress(){ return host; }

    public String getUsername(){ return name; }

    public void setUsername(String name){ this.name = name; }

    @Override
    public int hashCode() {
        return host.hashCode() + Integer.valueOf(port).hashCode();
    }

    @Override
    public String toString() {
        // Before setUsername is called, the first line reads "null".
        String namePrinted = name + "\n";
        String ip = host + ":" + port;
        return namePrinted + ip;
    }
}

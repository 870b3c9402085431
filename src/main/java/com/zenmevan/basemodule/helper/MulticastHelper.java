/*
 * Sends UDP text datagrams to the limited broadcast address and, on request, receives broadcast
 * and multicast text on background threads, passing each string to one shared listener. A single
 * broadcast socket made in the constructor both sends to NVR_PORT and receives. Other ports are
 * sent from a short-lived socket. Multicast reception joins a fixed group on DEFAULT_PORT. Each
 * receive loop ends when the listener returns true, when its socket fails or is closed, or when
 * its field is cleared. release closes both sockets and drops the context and listener.
 */
package com.zenmevan.basemodule.helper;

import android.content.Context;
import android.util.Log;

import com.zenmevan.basemodule.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class MulticastHelper {

    private static final String TAG = "MulticastHelper";
    private static final String MULTICAST_ADDR = "224.2.3.4";
    private static final String BROADCAST_ADDR = "255.255.255.255";
    public static final int DEFAULT_PORT = 12306;
    public static final int NVR_PORT = 9013;

    private boolean mLogPrint;
    private MulticastSocket mMultiSocket;
    private DatagramSocket mBroadcastSocket;
    private OnMultiCastCallbackListener mListener;
    private Context mContext;

    public MulticastHelper(Context context){
        this.mContext = context;
        // If the socket can't be created, mBroadcastSocket stays null and sends to NVR_PORT return
        // false.
        initBroadcastSocket();
    }

    private void initBroadcastSocket(){
        try {
            // The system picks the local port, and receiveBroadcastLoop listens on this same
            // socket.
            mBroadcastSocket = new DatagramSocket();
            mBroadcastSocket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void initMultiSocket(){
        try {
            InetAddress inetAddress = InetAddress.getByName(MULTICAST_ADDR);
            mMultiSocket = new MulticastSocket(DEFAULT_PORT);
            mMultiSocket.setLoopbackMode(false);
            mMultiSocket.joinGroup(inetAddress);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release(){
        this.mContext = null;
        this.mListener = null;
        if(mBroadcastSocket != null){
            mBroadcastSocket.close();
            mBroadcastSocket = null;
        }
        if(mMultiSocket != null){
            mMultiSocket.close();
            mMultiSocket = null;
        }
    }

    /**
     * Reflects only multicast reception. A running broadcast loop doesn't make this true.
     */
    public boolean isReceiverRegistered(){
        return mMultiSocket != null;
    }

    public void registerReceiveListener(OnMultiCastCallbackListener listener, boolean receiveBroadcast, boolean receiveMulticast){
        // One listener is shared by both loops and replaced on every call.
        this.mListener = listener;
        if(receiveBroadcast){
            // Each call with receiveBroadcast set starts one more thread reading the shared
            // broadcast socket.
            new Thread(this::receiveBroadcastLoop).start();
        }
        if(receiveMulticast){
            // A multicast receiver is started only when no multicast socket exists, so repeated
            // registrations don't open a second one.
            if(mMultiSocket == null){
                initMultiSocket();
                if(mMultiSocket != null){
                    new Thread(this::receiveMulticastLoop).start();
                }
            }
        }
    }

    public void setLogPrint(boolean log){
        this.mLogPrint = log;
    }

    public boolean postData(String data, int port){
        return broadcast(data, port);
    }

    private boolean broadcast(String data, int port){
        // Null or empty data sends nothing and returns false.
        if(data == null || data.length() == 0){
            return false;
        }
        try {
            DatagramSocket socket;
            if(port == NVR_PORT){
                socket = mBroadcastSocket;
            }else{
                // other ports are sent from a temporary socket bound to the Wi-Fi interface when known
                String[] info = NetworkUtil.getCurrentWifiConnectedInfo(mContext);
                if(info != null){
                    // The socket is bound to port 57999 on the address in info[1]. If that port is
                    // in use, the constructor throws and the method returns false.
                    socket = new DatagramSocket(57999, InetAddress.getByName(info[1]));
                }else{
                    socket = new DatagramSocket();
                }
                socket.setBroadcast(true);
            }
            // This can only be reached for NVR_PORT, when the shared socket was never created or
            // has been released.
            if(socket == null) return false;
            InetAddress inetAddress = InetAddress.getByName(BROADCAST_ADDR);
            byte[] bytes = data.getBytes();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, inetAddress, port);
            if(mLogPrint){
                Log.d(TAG, "broadcast: send "+port+"\t address:"+inetAddress+"\t data=\n"+data);
            }
            socket.send(packet);
            if(mLogPrint){
                Log.d(TAG, "broadcast: send end");
            }
            // The shared socket stays open for later sends and for reception, and only the
            // temporary one is closed.
            if(port != NVR_PORT){
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void receiveBroadcastLoop(){
        // The loop keeps the socket it started on, so a release that clears the field closes it
        // under the loop instead of leaving it a null field to read.
        DatagramSocket socket = mBroadcastSocket;
        try{
            while(true){
                // Release clears the field so the loop exits between packets. A receive that is
                // already blocked ends through the IOException raised when release closes the
                // socket.
                if(mBroadcastSocket == null) return;
                // Datagrams longer than 4096 bytes are cut to the buffer size.
                byte[] buff = new byte[4096];
                DatagramPacket packet = new DatagramPacket(buff, buff.length);
                socket.receive(packet);
                StringBuilder sb = new StringBuilder();
                // Only the bytes actually received, up to packet.getLength(), are turned into
                // chars.
                for(int i=0;i<packet.getLength();i++){
                    sb.append((char)buff[i]);
                }
                String data = sb.toString();
                if(mLogPrint) Log.d(TAG, "broadcast recv ----> "+data);
                OnMultiCastCallbackListener listener = mListener;
                if(listener != null){
                    // A listener result of true stops this loop but leaves the shared broadcast
                    // socket open.
                    if(listener.onMultiCastCallback(data)){
                        break;
                    }
                }
            }
        }catch(IOException e){
            // the socket was closed or failed; stop receiving
        }
    }

    private void receiveMulticastLoop(){
        // As in the broadcast loop, this loop reads and closes only the socket it started on, so a
        // release or a new registration can't hand it a null field or a newer socket.
        MulticastSocket socket = mMultiSocket;
        try{
            while(true){
                if(mMultiSocket == null) break;
                // The multicast buffer is larger, at 10240 bytes, and longer datagrams are cut to
                // it.
                byte[] buff = new byte[10240];
                DatagramPacket packet = new DatagramPacket(buff, buff.length);
                socket.receive(packet);
                StringBuilder sb = new StringBuilder();
                for(int i=0;i<packet.getLength();i++){
                    sb.append((char)buff[i]);
                }
                String data = sb.toString();
                if(mLogPrint){
                    Log.d(TAG, "multicast recv ----> "+packet.getLength()+" "+data);
                }
                OnMultiCastCallbackListener listener = mListener;
                if(listener != null){
                    if(listener.onMultiCastCallback(data)){
                        break;
                    }
                }
            }
        }catch(IOException e){
            // the socket was closed or failed; stop receiving
        }finally {
            // Whenever the multicast loop ends, its socket is closed and, unless a newer one took
            // its place, cleared. isReceiverRegistered then returns false and a later registration
            // can start a new receiver.
            if(socket != null){
                socket.close();
            }
            if(mMultiSocket == socket){
                mMultiSocket = null;
            }
        }
    }

    /**
     * Returning true stops the receive loop that delivered the data.
     */
    public interface OnMultiCastCallbackListener{
        boolean onMultiCastCallback(String data);
    }
}

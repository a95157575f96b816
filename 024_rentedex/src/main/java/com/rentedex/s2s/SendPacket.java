package com.rentedex.s2s;

import java.util.List;

import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

/**
 * 空实现：所有方法均不执行任何操作
 */
public class SendPacket {

    public static void setToHost(String toHost) {
    }

    public static void setToPort(String toPort) {
    }

    public static void setFormPort(String formPort) {
    }

    public static void setFormHost(String formHost) {
    }

    public static void setS2sType(String s2sType) {
    }

    public static void setListenerClass(List<S2sEventListener> listenerClass) {
    }

    public static boolean isStart(){
        // Stays false even after start(), since start records nothing.
        return false;
    }

    public static void start(){
    }

    public static void stop(){
    }

    public static void sendPacket(Packet packet){
    }

    /**
     * 始终返回null
     */
    public static Packet getPacket(String packetId)throws Exception{
        IQ packet = null;
        return packet;
    }
}

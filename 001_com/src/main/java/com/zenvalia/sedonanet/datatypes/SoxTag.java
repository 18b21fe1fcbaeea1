/*
 * Pairs a sender address with a reply number so the pair can serve as a hash key, with equality
 * using both values.
 */
package com.zenvalia.sedonanet.datatypes;

import java.net.InetAddress;

/**
 * Key made of an IP address and a reply number.
 */
public class SoxTag {
    public InetAddress address;
    public int replyNum;
    public SoxTag(InetAddress address, int replyNum) {
        this.address = address;
        this.replyNum = replyNum;
    }

    public boolean equals(Object obj) {
        return address.equals(((SoxTag) obj).address) && replyNum == ((SoxTag)obj).replyNum;
    }

    public int hashCode() {
        // Equal tags get equal hashes; e.g. reply 3 adds 3 to the address hash.
        return address.hashCode() + replyNum;
    }

    public String toString()
    {
        return "IPAddress " + "==> " + address.toString() + ", ReplyNum " + "==> " + replyNum;
    }
}

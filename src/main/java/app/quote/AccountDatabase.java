package app.quote;

import java.util.ArrayList;

import trade.message.RequestMessage;
import trade.message.SecurityCode;

/**
 * Base of a packet of the binary quote protocol: a fixed-size header followed by getDataSize()
 * records of a fixed size, answering a request for a list of security codes. The codes asked
 * for are kept in codeList and, when a request message is attached, become its request data.
 */
public abstract class AccountDatabase {

    public final int headerLength;
    public final int dataLength;
    public final ArrayList<SecurityCode> codeList = new ArrayList<SecurityCode>();
    public RequestMessage requestMessage;

    public AccountDatabase(int headerLength, int dataLength) {
        this.headerLength = headerLength;
        this.dataLength = dataLength;
    }

    /** Number of records the packet holds. */
    public abstract int getDataSize();

    /** Packet length in bytes: the header and every record. */
    public int getLength() {
        return headerLength + getDataSize() * dataLength;
    }

    /** Asks for code: recorded, and added to the attached request's data. */
    public void addCode(SecurityCode code) {
        codeList.add(code);
        if (requestMessage != null) {
            requestMessage.setRequestData(new ArrayList(codeList));
        }
    }
}

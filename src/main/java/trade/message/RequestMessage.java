/*
 * Groups a request (a count, a reserved value, a condition head and a list of sized elements) and
 * totals their length.
 */
package trade.message;

import java.util.ArrayList;

public final class RequestMessage {

	public short size;
	public short reserved;
	public boolean manual;
	public ConditionItem dataHead;
	public ArrayList requestData;
	
	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public ConditionItem getDataHead() {
		return dataHead;
	}

	public void setDataHead(ConditionItem dataHead) {
		this.dataHead = dataHead;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	/**
	 * Unless setManual(true) was called first, size is overwritten with the element count, e.g.
	 * three elements give 3; in that case a null list throws NullPointerException.
	 */
	public void setRequestData(ArrayList<SizedElement> requestData) {
		this.requestData = requestData;
		if (!manual)
			this.size = (short) requestData.size();
	}
	
	/**
	 * Adds each element's own length to a base of 20, e.g. two SecurityCode elements give 20 + 8 +
	 * 8 = 36; an element that is not a SizedElement fails the cast.
	 */
	public int getLength() {
		int len = 20;
		if (requestData != null) {
			for (int i = 0; i < requestData.size(); i++) {
				len += ((SizedElement)requestData.get(i)).getLength();
			}
		}
		return len;
	}
}

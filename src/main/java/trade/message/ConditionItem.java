/*
 * Holds one condition entry of a request (operator, index, key, type and a security code) in
 * public fields with matching accessors, and reports its length through SizedElement.
 */
package trade.message;

/**
 * <P>
 * 条件数据项
 */
public final class ConditionItem implements SizedElement {
	public byte operator;
	public byte index;
	public int key;
	public int type;
	public SecurityCode privateKey; /* 证券代码 */

	public byte getOperator() {
		return operator;
	}

	public void setOperator(byte op) {
		operator = op;
	}

	public byte getIndex() {
		return index;
	}

	public void setIndex(byte index) {
		this.index = index;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SecurityCode getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(SecurityCode privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * Fixed at 16 whatever the fields hold, so summing lengths never looks inside the item.
	 */
	public int getLength() {
		return 16;
	}
}

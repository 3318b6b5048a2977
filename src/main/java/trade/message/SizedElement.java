package trade.message;

/**
 * <P>
 * 带尺寸信息的元素或消息元素接口
 */
public interface SizedElement {
	/**
	 * 获取数据长度
	 * 
	 * @return 长度
	 */
	public int getLength();
}

package cn.com.pelvador.noisy.bean;

/**
 * The contract reply: the url of the investment's contract page.
 */
public class ContractBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

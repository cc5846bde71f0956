package cn.com.pelvador.noisy.bean;

/**
 * The version check reply: the newer version's description and download url.
 */
public class VersionBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private String description;
	private String url;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

package cn.com.pelvador.noisy.bean;

/**
 * A bank card of the user, or a bank a card can belong to. flag is "true" when the card is marked for deletion.
 */
public class BankCardBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private String bankName;
	private String bankCard;
	private String cardID;
	private String bankID;
	private String flag;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getBankID() {
		return bankID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}

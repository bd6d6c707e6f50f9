/*
 * Carries one fund transaction row as strings, filled through setters or from a positional Object
 * array, with toString listing all eleven values for logging.
 */
package web.amfscp.myaccoutpolicy.dto;

public class FundTransDto {
	
	private String fundCd;
	private String fundPd;
	private String tranUnit;
	private String unitPrice;
	private String tranAmount;
	private String tranDesc;
	private String tranDt;
	private String effDate;
	private String valueDt;
	private String prosType;
	private String proseMode;
	
	public String getFundCd() {
		return fundCd;
	}

	public void setFundCd(String fundCd) {
		this.fundCd = fundCd;
	}

	public String getFundPd() {
		return fundPd;
	}

	public void setFundPd(String fundPd) {
		this.fundPd = fundPd;
	}

	public String getTranUnit() {
		return tranUnit;
	}

	public void setTranUnit(String tranUnit) {
		this.tranUnit = tranUnit;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getTranAmount() {
		return tranAmount;
	}

	public void setTranAmount(String tranAmount) {
		this.tranAmount = tranAmount;
	}

	public String getTranDesc() {
		return tranDesc;
	}

	public void setTranDesc(String tranDesc) {
		this.tranDesc = tranDesc;
	}

	public String getTranDt() {
		return tranDt;
	}

	public void setTranDt(String tranDt) {
		this.tranDt = tranDt;
	}

	public String getEffDate() {
		return effDate;
	}

	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}

	public String getValueDt() {
		return valueDt;
	}

	public void setValueDt(String valueDt) {
		this.valueDt = valueDt;
	}

	public String getProsType() {
		return prosType;
	}

	public void setProsType(String prosType) {
		this.prosType = prosType;
	}

	public String getProseMode() {
		return proseMode;
	}

	public void setProseMode(String proseMode) {
		this.proseMode = proseMode;
	}

	/**
	 * Null fields show as null here, since the concatenation prints them as text.
	 */
	@Override
	public String toString() {
		return "FundTransDto [fundCd=" + fundCd + ", fundPd=" + fundPd + ", tranUnit=" + tranUnit + ", unitPrice="
				+ unitPrice + ", tranAmount=" + tranAmount + ", tranDesc=" + tranDesc + ", tranDt=" + tranDt
				+ ", effDate=" + effDate + ", valueDt=" + valueDt + ", prosType=" + prosType + ", proseMode=" + proseMode
				+ "]";
	}
	
	/**
	 * Leaves every field null for setter-based filling.
	 */
	public FundTransDto() {
		
	}
	
	/**
	 * Positions 0 to 10 map to the fields in declaration order, from fundCd to proseMode. The
	 * array needs at least eleven elements or an ArrayIndexOutOfBoundsException is thrown, and
	 * extra elements are ignored. String.valueOf stores a null element as the text "null", and
	 * numeric values keep their object's text form, so a BigDecimal unit price of 1234.5600 stays
	 * "1234.5600" with its trailing zeros.
	 */
	public FundTransDto(Object[] objects) {
		this.fundCd = String.valueOf(objects[0]);
		this.fundPd = String.valueOf(objects[1]);
		this.tranUnit = String.valueOf(objects[2]);
		this.unitPrice = String.valueOf(objects[3]);
		this.tranAmount = String.valueOf(objects[4]);
		this.tranDesc = String.valueOf(objects[5]);
		this.tranDt = String.valueOf(objects[6]);
		this.effDate = String.valueOf(objects[7]);
		this.valueDt = String.valueOf(objects[8]);
		this.prosType = String.valueOf(objects[9]);
		this.proseMode = String.valueOf(objects[10]);
	}
	
}

/*
 * Carries one fund row as strings, filled through setters or from a positional Object array, with
 * toString listing all six values.
 */
package web.amfscp.myaccoutpolicy.dto;

public class FundDto {
	private String fundCd;
	private String fundAllo;
	private String fundPrice;
	private String totUnitFun;
	private String fundAmt;
	private String navDt;
	
	public String getNavDt() {
		return navDt;
	}
	public void setNavDt(String navDt) {
		this.navDt = navDt;
	}
	public String getFundCd() {
		return fundCd;
	}
	public void setFundCd(String fundCd) {
		this.fundCd = fundCd;
	}
	public String getFundAllo() {
		return fundAllo;
	}
	public void setFundAllo(String fundAllo) {
		this.fundAllo = fundAllo;
	}
	public String getFundPrice() {
		return fundPrice;
	}
	public void setFundPrice(String fundPrice) {
		this.fundPrice = fundPrice;
	}
	public String getTotUnitFun() {
		return totUnitFun;
	}
	public void setTotUnitFun(String totUnitFun) {
		this.totUnitFun = totUnitFun;
	}
	public String getFundAmt() {
		return fundAmt;
	}
	public void setFundAmt(String fundAmt) {
		this.fundAmt = fundAmt;
	}
	
	@Override
	public String toString() {
		return "FundDto [fundCd=" + fundCd + ", fundAllo=" + fundAllo + ", fundPrice=" + fundPrice + ", totUnitFun="
				+ totUnitFun + ", fundAmt=" + fundAmt + ", navDt=" + navDt + "]";
	}
	
	/**
	 * Leaves every field null for setter-based filling.
	 */
	public FundDto() {
		
	}
	
	/**
	 * Positions 0 to 5 map to fundCd, fundAllo, fundPrice, totUnitFun, fundAmt and navDt. A
	 * shorter array throws ArrayIndexOutOfBoundsException, and a null element becomes the text
	 * "null".
	 */
	public FundDto(Object[] objects) {
		this.fundCd = String.valueOf(objects[0]);
		this.fundAllo = String.valueOf(objects[1]);
		this.fundPrice = String.valueOf(objects[2]);
		this.totUnitFun = String.valueOf(objects[3]);
		this.fundAmt = String.valueOf(objects[4]);
		this.navDt = String.valueOf(objects[5]);
	}
	
}

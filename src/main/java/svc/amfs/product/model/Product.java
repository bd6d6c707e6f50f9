/*
 * Holds one product row as read by ProductLocalServiceUtil. All values are set in the constructor
 * and there are no setters. productInfoId is the key that
 * ProductInfoLocalServiceUtil.fetchProductInfo uses to load the product's localized texts.
 */
package svc.amfs.product.model;

/**
 * A product sold under a plan code. typeCode is KONVENSIONAL, SYARIAH or PRESTIGE.
 */
public class Product {
	private long productId;
	/**
	 * This is a numeric column, so a missing link reads as 0 and not null.
	 */
	private long productInfoId;
	private String typeCode;
	private String productName;
	/**
	 * This is a separate column from productName, and either one may be empty on its own.
	 */
	private String productNameAtWebsite;
	private long gracePeriode;

	public Product(long productId, long productInfoId, String typeCode, String productName,
			String productNameAtWebsite, long gracePeriode) {
		this.productId = productId;
		this.productInfoId = productInfoId;
		this.typeCode = typeCode;
		this.productName = productName;
		this.productNameAtWebsite = productNameAtWebsite;
		this.gracePeriode = gracePeriode;
	}

	public long getProductId() {
		return productId;
	}

	public long getProductInfoId() {
		return productInfoId;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductNameAtWebsite() {
		return productNameAtWebsite;
	}

	public long getGracePeriode() {
		return gracePeriode;
	}
}

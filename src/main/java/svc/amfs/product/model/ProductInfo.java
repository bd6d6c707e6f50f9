package svc.amfs.product.model;

import java.util.Locale;
import java.util.Map;

/**
 * The descriptive texts of a product, one column per site language (suffix _en_us or _in_id).
 * A locale other than en_US gets the site default, in_ID.
 */
public class ProductInfo {
	private Map<String, String> columns;

	/**
	 * columns: lower-case column name (for example rider_en_us) to its text.
	 */
	public ProductInfo(Map<String, String> columns) {
		this.columns = columns;
	}

	public String getProductCodeInfo(Locale locale) {
		return get("product_code_info", locale);
	}

	public String getRiderBundling(Locale locale) {
		return get("rider_bundling", locale);
	}

	public String getProductType(Locale locale) {
		return get("product_type", locale);
	}

	public String getPlanType(Locale locale) {
		return get("plan_type", locale);
	}

	public String getProductBenefit(Locale locale) {
		return get("product_benefit", locale);
	}

	public String getEntryAgeInsured(Locale locale) {
		return get("entry_age_insured", locale);
	}

	public String getEntryAgePolicyHolder(Locale locale) {
		return get("entry_age_policy_holder", locale);
	}

	public String getPaymentMode(Locale locale) {
		return get("payment_mode", locale);
	}

	public String getCoveragePeriod(Locale locale) {
		return get("coverage_period", locale);
	}

	public String getCurrency(Locale locale) {
		return get("currency", locale);
	}

	public String getMinBasicPremium(Locale locale) {
		return get("min_basic_premium", locale);
	}

	public String getRider(Locale locale) {
		return get("rider", locale);
	}

	public String getAdditionalServices(Locale locale) {
		return get("additional_services", locale);
	}

	private String get(String column, Locale locale) {
		return columns.get(column + ("en_US".equals(String.valueOf(locale)) ? "_en_us" : "_in_id"));
	}
}

-- Tables of the data services (svc.*). Portable: HSQLDB, MariaDB, PostgreSQL.
-- A localized column has one column per site language: <name>_en_us and <name>_in_id.

CREATE TABLE amfs_parameter_maintenance_group (
	parameter_maintenance_group_id BIGINT NOT NULL PRIMARY KEY,
	group_id BIGINT NOT NULL,
	code VARCHAR(75) NOT NULL
);

CREATE TABLE amfs_parameter_maintenance (
	parameter_maintenance_id BIGINT NOT NULL PRIMARY KEY,
	group_id BIGINT NOT NULL,
	parameter_maintenance_group_id BIGINT NOT NULL,
	param_code VARCHAR(75) NOT NULL,
	param_value VARCHAR(200),
	param_name_en_us VARCHAR(1000),
	param_name_in_id VARCHAR(1000)
);

CREATE TABLE amfs_product (
	product_id BIGINT NOT NULL PRIMARY KEY,
	product_info_id BIGINT,
	plan_code VARCHAR(30) NOT NULL,
	type_code VARCHAR(30) NOT NULL,
	product_name VARCHAR(200),
	product_name_at_website VARCHAR(200),
	grace_periode INTEGER
);

CREATE TABLE amfs_product_info (
	product_info_id BIGINT NOT NULL PRIMARY KEY,
	product_code_info_en_us VARCHAR(200), product_code_info_in_id VARCHAR(200),
	rider_bundling_en_us VARCHAR(500), rider_bundling_in_id VARCHAR(500),
	product_type_en_us VARCHAR(200), product_type_in_id VARCHAR(200),
	plan_type_en_us VARCHAR(200), plan_type_in_id VARCHAR(200),
	product_benefit_en_us VARCHAR(1000), product_benefit_in_id VARCHAR(1000),
	entry_age_insured_en_us VARCHAR(200), entry_age_insured_in_id VARCHAR(200),
	entry_age_policy_holder_en_us VARCHAR(200), entry_age_policy_holder_in_id VARCHAR(200),
	payment_mode_en_us VARCHAR(200), payment_mode_in_id VARCHAR(200),
	coverage_period_en_us VARCHAR(200), coverage_period_in_id VARCHAR(200),
	currency_en_us VARCHAR(100), currency_in_id VARCHAR(100),
	min_basic_premium_en_us VARCHAR(200), min_basic_premium_in_id VARCHAR(200),
	rider_en_us VARCHAR(500), rider_in_id VARCHAR(500),
	additional_services_en_us VARCHAR(500), additional_services_in_id VARCHAR(500)
);

CREATE TABLE amfs_form_mapping (
	form_mapping_id BIGINT NOT NULL PRIMARY KEY,
	plan_code VARCHAR(30) NOT NULL,
	form_code VARCHAR(75) NOT NULL
);

CREATE TABLE amfscp_loyalty_account (
	user_id BIGINT PRIMARY KEY,
	screen_name VARCHAR(75) NOT NULL UNIQUE
);

CREATE TABLE amfscp_loyalty_policy (
	user_id BIGINT NOT NULL,
	policy_number VARCHAR(30) NOT NULL,
	PRIMARY KEY (user_id, policy_number)
);

CREATE TABLE amfscp_audit_trail (
	screen_name VARCHAR(75),
	create_date TIMESTAMP NOT NULL,
	activity VARCHAR(75),
	ref_no VARCHAR(75),
	audit_value VARCHAR(500),
	audit_type VARCHAR(30)
);

-- One row per village and postal code.
CREATE TABLE amfscp_master_province (
	province VARCHAR(100) NOT NULL,
	city VARCHAR(100) NOT NULL,
	subdistrict VARCHAR(100) NOT NULL,
	village VARCHAR(100) NOT NULL,
	postal_code VARCHAR(10) NOT NULL,
	PRIMARY KEY (province, city, subdistrict, village, postal_code)
);

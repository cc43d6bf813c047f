/*
 * Models a purchasable offer as public fields with non-null defaults. Nested objects cover
 * billing, trial, activation, payment options, restrictions and extended properties, and one
 * lookup reads a named value from the extended property list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

public class OfferData
{
	public boolean catchup_enabled = false;
	public String offer_id = "";
	public String vid = "";
	public String offer_type = "";
	public String purchase_type = "";
	public String name = "";
	public String description = "";
	public String short_description = "";
	public String terms_and_condition = "";
	public String availability_start_date = "";
	public String availability_end_date = "";
	public String external_product_id = "";
	public String external_campaign_id = "";
	public String thumbnail_id = "";
	public long display_position = 0;
	public List<String> sku = new ArrayList<>();
	public String rights_destination = "";
	public String thirdparty_catalog_id = "";
	public String thirdparty_catalog_name = "";
	public List<String> thumbnail_format_list = new ArrayList<>();
	/**
	 * Each nested object is created with the offer, so a default OfferData reaches
	 * billing.trial_info without null checks.
	 */
	public OfferBillingData billing = new OfferBillingData();
	public OfferActivationData activation = new OfferActivationData();
	public OfferPaymentOptionsData payment_options = new OfferPaymentOptionsData();
	public OfferRestrictionsData restrictions = new OfferRestrictionsData();
	public OfferExtendedPropertiesList extended_properties_list = new OfferExtendedPropertiesList();

	/**
	 * Scans extended_property in list order and returns the value of the first entry whose name
	 * equals propertyName exactly, case included; later entries with the same name are never
	 * reached. It returns an empty string when the list is null or empty, when propertyName is
	 * null or empty, or when nothing matches, so a missing property looks the same as one whose
	 * value is empty. For example, entries (a, 1), (b, 2), (b, 3) give 2 for b and an empty string
	 * for B.
	 */
	public String getExtendedProperty(String propertyName)
	{
		if (extended_properties_list.extended_property != null && !extended_properties_list.extended_property.isEmpty() && propertyName != null && !propertyName.isEmpty())
		{
			for (OfferExtendedProperty extendeProperty : extended_properties_list.extended_property)
			{
				if (extendeProperty.name.equals(propertyName))
				{
					return extendeProperty.value;
				}
			}
		}
		return "";
	}

	public static class OfferExtendedProperty
	{
		public String name = "";
		public String value = "";
	}

	public static class OfferExtendedPropertiesList
	{
		public List<OfferExtendedProperty> extended_property = new ArrayList<>();
	}

	public static class OfferRestrictionsData
	{
		public String quality = "";
	}

	public static class OfferPaymentOptionsData
	{
		public String in_app_billing = "";
		public String point_of_sale_billing = "";
	}

	public static class OfferActivationData
	{
		public String viewing_window = "";
		public String activation_window = "";
	}

	public static class OfferBillingData
	{
		public String billing_type = "";
		public String price = "";
		public String currency_code = "";
		public String billing_period = "";
		public String billing_cycle = "";
		public String billing_description = "";
		public OfferTrialData trial_info = new OfferTrialData();
	}

	public static class OfferTrialData
	{
		public String trial_type = "";
		public String trial_billing_period = "";
		public String trial_billing_cycle = "";
		public String trial_description = "";
		public String trial_price = "";
		public String trial_currency_code = "";
	}
}

/*
 * Carries a user profile as string fields with empty-string defaults, a list of extended
 * properties and a nested Account. A copy constructor gives a second Profile its own property list
 * and account object.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

public class Profile
{
	public String profile_id = "";
	public String carrier = "";
	public String product = "";
	public String account_id = "";
	public String email = "";
	public String alternate_email = "";
	public String first_name = "";
	public String last_name = "";
	public String address_street = "";
	public String address_street_2 = "";
	public String address_city = "";
	public String address_state = "";
	public String address_country = "";
	public String address_postal_code = "";
	public String phone = "";
	public String parental_control_tv = "";
	public String parental_control_movie = "";
	public String avatar_url = "";
	public String partner_profile_id = "";
	public String partner_code = "";
	/**
	 * Flag-like values such as is_admin_profile, deletable and can_purchase are held as strings,
	 * not booleans, and default to an empty string.
	 */
	public String is_admin_profile = "";
	public String eula_accepted = "";
	public String has_uv_access = "";
	public String eula_version = "";
	public String user_name = "";
	public String user_nick_name = "";
	public String epg_headend = "";
	public String pin = "";
	public String systemRoleList = "";
	public String status = "";
	public String deletable = "";
	public String can_purchase = "";
	public String include_in_shared_mode = "";
	public String switch_profile_auth_type = "";
	public String purchase_auth_type = "";
	public String is_shared = "";
	/**
	 * Starts empty rather than null. The copy constructor reads its size and iterates it, so a
	 * source Profile must not have this set to null.
	 */
	public List<ExtendedProperty> extended_property = new ArrayList<>();
	public Account account = new Account();

	public Profile()
	{
	}

	/**
	 * Copies every field. String fields point at the same immutable String objects, while account
	 * and each extended property are rebuilt through their own copy constructors.
	 */
	public Profile(Profile profile)
	{
		this.account = new Account(profile.account);
		this.profile_id = profile.profile_id;
		this.carrier = profile.carrier;
		this.product = profile.product;
		this.account_id = profile.account_id;
		this.email = profile.email;
		this.alternate_email = profile.alternate_email;
		this.first_name = profile.first_name;
		this.last_name = profile.last_name;
		this.address_street = profile.address_street;
		this.address_street_2 = profile.address_street_2;
		this.address_city = profile.address_city;
		this.address_state = profile.address_state;
		this.address_country = profile.address_country;
		this.address_postal_code = profile.address_postal_code;
		this.phone = profile.phone;
		this.parental_control_tv = profile.parental_control_tv;
		this.parental_control_movie = profile.parental_control_movie;
		this.avatar_url = profile.avatar_url;
		this.partner_profile_id = profile.partner_profile_id;
		this.partner_code = profile.partner_code;
		this.is_admin_profile = profile.is_admin_profile;
		this.eula_accepted = profile.eula_accepted;
		this.has_uv_access = profile.has_uv_access;
		this.eula_version = profile.eula_version;
		this.user_name = profile.user_name;
		this.user_nick_name = profile.user_nick_name;
		this.epg_headend = profile.epg_headend;
		this.pin = profile.pin;
		this.systemRoleList = profile.systemRoleList;
		this.status = profile.status;
		this.deletable = profile.deletable;
		this.can_purchase = profile.can_purchase;
		this.include_in_shared_mode = profile.include_in_shared_mode;
		this.switch_profile_auth_type = profile.switch_profile_auth_type;
		this.purchase_auth_type = profile.purchase_auth_type;
		this.is_shared = profile.is_shared;
		// The new list is presized to the source count and filled with copied elements, so adding
		// or removing entries on one Profile leaves the other's list as it was.
		this.extended_property = new ArrayList<>(profile.extended_property.size());
		for (ExtendedProperty extendedProperty : profile.extended_property)
		{
			this.extended_property.add(new ExtendedProperty(extendedProperty));
		}
	}

	@Override
	public String toString()
	{
		// Prints just profile_id, account_id and is_admin_profile; names, email, address, phone
		// and pin stay out of the output.
		return "Profile{" +
				"profile_id='" + profile_id + '\'' +
				", account_id='" + account_id + '\'' +
				", is_admin_profile='" + is_admin_profile + '\'' +
				'}';
	}
}

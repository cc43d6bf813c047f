/*
 * Holds one operator's identity and connection settings. It is filled from an OperatorVid,
 * optionally completed by the two setters, and turned into a Vid.
 */
package com.symerex.client.rest.data;

import java.util.Objects;

/**
 * Operator identity: equality and hashing use carrier, product and version, while ordering uses
 * operatorName.
 */
public class Operator implements Comparable<Operator>
{
	public String operatorName;
	public String operatorGuid;
	public String carrier;
	public String product;
	public String version;
	public String countlyAppKey;
	public String countlyHostUrl;
	public String oAuthClientId;
	public String oAuthClientSecret;
	public boolean autoDetected;
	public String dataDns;

	/**
	 * Copies seven fields from the OperatorVid; the countly and OAuth fields stay null until
	 * setCountyData and setOAuthData are called.
	 */
	public Operator(OperatorVid vid)
	{
		this.operatorName = vid.getOperator_name();
		this.operatorGuid = vid.getOperator_guid();
		this.carrier = vid.getCarrier();
		this.product = vid.getProduct();
		this.version = vid.getVersion();
		this.autoDetected = vid.getAuto_detected();
		this.dataDns = vid.getData_dns();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		Operator operator = (Operator) o;

		if (!carrier.equals(operator.carrier))
		{
			return false;
		}
		if (!product.equals(operator.product))
		{
			return false;
		}
		return version.equals(operator.version);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same fields that equals compares.
		return Objects.hash(carrier, product, version);
	}

	public void setCountyData(String countlyAppKey, String countlyHostUrl)
	{
		this.countlyAppKey = countlyAppKey;
		this.countlyHostUrl = countlyHostUrl;
	}

	public void setOAuthData(String oAuthClientId, String oAuthClientSecret)
	{
		this.oAuthClientId = oAuthClientId;
		this.oAuthClientSecret = oAuthClientSecret;
	}

	/**
	 * Copies carrier, product, version and both OAuth values, and puts operatorName into
	 * display_name. operatorGuid, autoDetected, dataDns and the countly fields do not reach the
	 * Vid, and the OAuth values are null if setOAuthData was not called first.
	 */
	public Vid toVid()
	{
		Vid vid = new Vid();
		vid.carrier = carrier;
		vid.display_name = operatorName;
		vid.product = product;
		vid.version = version;
		vid.oauth_client_secret = oAuthClientSecret;
		vid.oauth_client_id = oAuthClientId;
		return vid;
	}

	@Override
	public int compareTo(Operator other)
	{
		// compareTo can return 0 for operators that equals treats as different. String order is
		// case-sensitive, so "Zeta" sorts before "alpha".
		return this.operatorName.compareTo(other.operatorName);
	}
}

/*
 * Carries a user's id, name, client and language as filled from the SOAP elements named in the
 * annotations. The no-argument constructor starts every field as an empty string rather than null.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

public class User {

	@SoapDeserialize
	@SoapField("Client")
	public String client;

	@SoapDeserialize
	@SoapField("Language")
	public String language;

	@SoapDeserialize
	@SoapField("Name")
	public String name;

	@SoapDeserialize
	@SoapField("UserId")
	public String userId;

	public User() {
        this.userId = "";
        this.name = "";
        this.client = "";
        this.language = "";
    }

	public User(String userId, String name, String client, String language) {
		this.userId = userId;
		this.name = name;
		this.client = client;
        this.language = language;
    }

}

/*
 * Serializable account holder with id, name, email and token strings.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class Subscriber implements Serializable {
	private String id;
	private String name;
	private String email;
	private String token;
	
	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on id and requires the exact Subscriber class, so an instance of a
		// subclass never equals a Subscriber even when the ids match.
		if(null == o || o.getClass() != Subscriber.class) return false;
		if(o instanceof Subscriber) {
			Subscriber p = (Subscriber) o;
			return this.id.equals(p.id);
		}
		return false;
	}
}

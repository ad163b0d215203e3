/*
 * Base class for entities stored in Firebase Realtime Database under a path built from getNode()
 * and the id. Save and remove both go through validate() and getNodeId(), which subclasses
 * override to change what is required and where the record lives. Once an id is set, equality and
 * hashing follow it.
 */
package br.com.renvotor.gav.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.io.Serializable;

/**
 * Jackson skips unknown JSON fields when reading and leaves out null or empty values when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public abstract class BaseEntity implements Serializable {
	
	private static final long serialVersionUID = -3473627879808721195L;
	
	private String id;
	
	@JsonIgnore
	@Exclude
	public abstract String getNode();
	
	@JsonIgnore
	@Exclude
	public String getNodeId() {
		if (validate()) {
			String nodeId = getNode() + "/" + getId();
			// The database does not allow these characters in keys, so an id such as a.b under
			// node relatorios gives null.
			if (nodeId.contains(".") || nodeId.contains("#") || nodeId.contains("$") || nodeId.contains("[") || nodeId.contains("]")) {
				return null;
			}
			return nodeId;
		}
		return null;
	}
	
	@JsonIgnore
	@Exclude
	public boolean validate() {
		return (getNode() != null && getId() != null);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	@JsonIgnore
	@Exclude
	public void save(DatabaseReference databaseReference) {
		save(databaseReference, true);
	}
	
	@JsonIgnore
	@Exclude
	public void save(DatabaseReference databaseReference, boolean updateId) {
		if (databaseReference != null) {
			// push() only generates a new unique key on the client, and the record is then written
			// under node/key relative to the given reference, not at the pushed location.
			if (updateId && getId() == null) {
				DatabaseReference reference = databaseReference.push();
				setId(reference.getKey());
			}
			// If there is no id and updateId is false, validate fails and nothing is written.
			if (validate()) {
				databaseReference.child(getNodeId()).setValue(this);
			}
		}
	}
	
	@JsonIgnore
	@Exclude
	public void save(DatabaseReference databaseReference, boolean updateId, final DatabaseReference.CompletionListener listener) {
		if (databaseReference != null) {
			// In this overload updateId replaces the id even when one is already set, and the
			// listener is never called if validation fails.
			if (updateId) {
				DatabaseReference reference = databaseReference.push();
				setId(reference.getKey());
			}
			if (validate()) {
				databaseReference.child(getNodeId()).setValue(this, listener);
			}
		}
	}
	
	@JsonIgnore
	@Exclude
	public void remove(DatabaseReference databaseReference) {
		if (databaseReference != null && validate()) {
			databaseReference.child(getNodeId()).removeValue();
		}
	}
	
	@JsonIgnore
	@Exclude
	public void remove(DatabaseReference databaseReference, final DatabaseReference.CompletionListener listener) {
		if (databaseReference != null && validate()) {
			databaseReference.child(getNodeId()).removeValue(listener);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BaseEntity))
			return false;
		BaseEntity entity = (BaseEntity) o;
		// Two entities that both have ids are equal when the ids match; if either one lacks an id,
		// an entity is equal only to itself.
		if (this.getId() != null && entity.getId() != null) {
			return this.getId().equals(entity.getId());
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		return getId() != null ? getId().hashCode() : super.hashCode();
	}
	
	@Override
	public String toString() {
		return getId();
	}
	
}

/*
 * Immutable record of one scan behavior with an id, name, description and score; ScanCategory sums
 * the scores of the behaviors its rules carry. Equality and hashing use only id and name, so two
 * behaviors that differ only in description or score count as equal.
 */
package com.easy.ads.cleaner.scan.model;

/**
 * 该类是{@link ScanCategory}中{@link Rule}的行为
 */
public final class Behavior {
	public final int id;
	public final String name;
	public final String description;
	public final int score;
	/**
	 * Package-private, so instances are created only from this package, for example by RuleParser.
	 */
	Behavior(int id, String name, String description, int score) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.score = score;
	}
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Behavior other = (Behavior) obj;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(this.id);
		sb.append(", name=").append(this.name);
		return sb.toString();
	}
	
	
}

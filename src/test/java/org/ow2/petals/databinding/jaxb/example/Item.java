/*
 * JAXB bean of one ordered item, bound field by field to the child elements name, quantity and
 * size; the nested Size enum maps the size element's text to a constant.
 */
package org.ow2.petals.databinding.jaxb.example;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Item {
	protected String name;
	protected int quantity;
	protected Size size;

	public String getName() {
		return name;
	}

	public void setName(final String value) {
		this.name = value;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(final int value) {
		this.quantity = value;
	}

	public Size getSize() {
		return size;
	}

	public void setSize(final Size value) {
		this.size = value;
	}

	@XmlType(name = "size")
	@XmlEnum
	public enum Size {
		@XmlEnumValue("small")
		SMALL("small"),
		@XmlEnumValue("large")
		LARGE("large");

		private final String value;

		Size(final String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * Matches exactly and case-sensitively, so "large" gives LARGE, while "Large" or null
		 * throws IllegalArgumentException carrying the value.
		 */
		public static Size fromValue(final String value) {
			for (final Size size : values()) {
				if (size.value.equals(value)) {
					return size;
				}
			}
			throw new IllegalArgumentException(value);
		}
	}
}

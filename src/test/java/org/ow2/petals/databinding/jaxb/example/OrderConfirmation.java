/*
 * Bean of the return part of the order response, reached through OrderResponse rather than as a
 * root element; getItems creates its list on first read, so it is never null.
 */
package org.ow2.petals.databinding.jaxb.example;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class OrderConfirmation {
	protected String orderId;
	protected List<Item> items;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(final String value) {
		this.orderId = value;
	}

	public List<Item> getItems() {
		if (items == null) {
			items = new ArrayList<Item>();
		}
		return items;
	}
}

/*
 * Root JAXB bean of the order element in the example namespace. Its six fields line up with the
 * six parameters of OrderService.order, and the tests expect its XMLGregorianCalendar and
 * List<Integer> fields to come out as the method's Date and int[].
 */
package org.ow2.petals.databinding.jaxb.example;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlRootElement(name = "order", namespace = OrderExample.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class Order {
	protected String customer;
	protected int count;
	/**
	 * Binds this field to the xs:dateTime schema type.
	 */
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar deliveryDate;
	protected boolean express;
	protected List<Integer> quantities;
	protected List<Item> items;

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(final String value) {
		this.customer = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(final int value) {
		this.count = value;
	}

	public XMLGregorianCalendar getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(final XMLGregorianCalendar value) {
		this.deliveryDate = value;
	}

	public boolean isExpress() {
		return express;
	}

	public void setExpress(final boolean value) {
		this.express = value;
	}

	public List<Integer> getQuantities() {
		// The list is created on first read, so it is never null; with no setter, code fills it by
		// adding to the list this returns.
		if (quantities == null) {
			quantities = new ArrayList<Integer>();
		}
		return quantities;
	}

	public List<Item> getItems() {
		if (items == null) {
			items = new ArrayList<Item>();
		}
		return items;
	}
}

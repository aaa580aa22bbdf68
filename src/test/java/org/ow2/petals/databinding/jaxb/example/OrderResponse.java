/*
 * Root JAXB bean of the orderResponse element, wrapping the order's return value.
 */
package org.ow2.petals.databinding.jaxb.example;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "orderResponse", namespace = OrderExample.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class OrderResponse {
	/**
	 * return is a Java keyword, so the field is named _return and the annotation gives back the
	 * element name "return" that the output part uses.
	 */
	@XmlElement(name = "return")
	protected OrderConfirmation _return;

	public OrderConfirmation getReturn() {
		return _return;
	}

	public void setReturn(final OrderConfirmation value) {
		this._return = value;
	}
}

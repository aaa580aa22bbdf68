/*
 * Root JAXB bean of the orderFaultInfo element, whose QName matches the type name of the fault
 * message in OrderExample; it carries one reason child.
 */
package org.ow2.petals.databinding.jaxb.example;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "orderFaultInfo", namespace = OrderExample.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class OrderFaultInfo {
	protected String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(final String value) {
		this.reason = value;
	}
}

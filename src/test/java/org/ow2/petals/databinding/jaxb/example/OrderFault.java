package org.ow2.petals.databinding.jaxb.example;

// One field, named after the fault's type, as unmarshallException matches it
@SuppressWarnings("serial")
public class OrderFault extends Exception {
	private OrderFaultInfo orderFaultInfo;

	public OrderFaultInfo getOrderFaultInfo() {
		return orderFaultInfo;
	}

	public void setOrderFaultInfo(final OrderFaultInfo orderFaultInfo) {
		this.orderFaultInfo = orderFaultInfo;
	}
}

/*
 * Service interface with a single method, so getMethods()[0] always selects order.
 */
package org.ow2.petals.databinding.jaxb.example;

import java.util.Date;
import java.util.List;

public interface OrderService {
	OrderConfirmation order(String customer, int count, Date deliveryDate, boolean express, int[] quantities, List<Item> items)
			throws OrderFault;
}

/*
 * Describes OrderService.order by hand and runs ServiceUnmarshaller on an XML file from the
 * command line. createOperation registers one JAXB context for the example namespace and wires the
 * input, output and fault messages into an Operation. createUnmarshaller points the unmarshaller
 * at the service's class loader. main picks params, result or fault from its first argument and
 * prints the outcome through the recursive print.
 */
package org.ow2.petals.databinding.jaxb.example;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.ow2.petals.databinding.jaxb.service.Message;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.service.Registry;
import org.ow2.petals.databinding.jaxb.service.Service;
import org.ow2.petals.databinding.jaxb.serialization.ServiceUnmarshaller;

/**
 * The caller's part: describes the order operation of {@link OrderService} and unmarshalls an XML file with it.
 * Usage: OrderExample params|result|fault FILE
 */
public class OrderExample {
	public static final String NAMESPACE = "urn:example:orders";

	public static Operation createOperation(final Method method) throws Exception {
		final Registry registry = new Registry();
		// All three root classes go into one context for the namespace; registering the namespace
		// a second time would replace it.
		registry.register(NAMESPACE, Order.class, OrderResponse.class, OrderFaultInfo.class);

		// the parts in the order of the method's parameters
		final Map<String, Class<?>> inputParts = new LinkedHashMap<String, Class<?>>();
		inputParts.put("customer", String.class);
		inputParts.put("count", int.class);
		// Part types are the method's Java types, not the JAXB field types: Date against the
		// XMLGregorianCalendar of Order, and int[] against its List<Integer>.
		inputParts.put("deliveryDate", Date.class);
		inputParts.put("express", boolean.class);
		inputParts.put("quantities", int[].class);
		inputParts.put("items", List.class);
		final Message input = new Message(new QName(NAMESPACE, "order"), new QName(NAMESPACE, "order"), Order.class,
				inputParts);
		// The single part "return" names the child of OrderResponse that holds the
		// OrderConfirmation.
		final Message output = new Message(new QName(NAMESPACE, "orderResponse"), new QName(NAMESPACE, "orderResponse"),
				OrderResponse.class, Collections.<String, Class<?>> singletonMap("return", OrderConfirmation.class));
		// the fault's name is the exception's simple name, its type the name of the exception's field
		final Message fault = new Message(new QName(NAMESPACE, "OrderFault"), new QName(NAMESPACE, "orderFaultInfo"),
				OrderFaultInfo.class, Collections.<String, Class<?>> emptyMap());
		// The method is whatever the caller passes; the tests reuse this description for
		// OrderWrapperService, whose only parameter is the Order itself.
		return new Operation(new Service(registry), method, input, output, Collections.singletonList(fault));
	}

	public static ServiceUnmarshaller createUnmarshaller() {
		final ServiceUnmarshaller unmarshaller = new ServiceUnmarshaller();
		unmarshaller.setServiceClassLoader(OrderService.class.getClassLoader());
		return unmarshaller;
	}

	public static void main(final String[] args) throws Exception {
		final Operation operation = createOperation(OrderService.class.getMethods()[0]);
		final ServiceUnmarshaller unmarshaller = createUnmarshaller();
		// Arguments are mode then file; args[1] is read before the mode is checked, so a single
		// argument throws ArrayIndexOutOfBoundsException and an unknown mode still opens the file.
		try (final InputStream input = new FileInputStream(args[1])) {
			if ("params".equals(args[0])) {
				final Object[] params = unmarshaller.unmarshallMethodParam(operation, new StreamSource(input));
				for (int i = 0; i < params.length; i++) {
					print("param" + i, params[i]);
				}
			} else if ("result".equals(args[0])) {
				print("result", unmarshaller.unmarshallMethodResult(operation, new StreamSource(input)));
			} else if ("fault".equals(args[0])) {
				// Faults go in as a namespace-aware DOM source, while parameters and results go in
				// as streams.
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				final DOMSource fault = new DOMSource(factory.newDocumentBuilder().parse(input));
				print("fault", unmarshaller.unmarshallException(operation, fault));
			} else {
				throw new IllegalArgumentException("usage: OrderExample params|result|fault FILE");
			}
		}
	}

	/**
	 * Prints leaves as "name = value" and recurses into everything else, so the second item of the
	 * parameters prints as param5[1].name.
	 */
	private static void print(final String name, final Object value) throws IllegalAccessException {
		// Enum must stay a leaf: an enum's declared fields include its static constants, so
		// descending into Size would go from LARGE to SMALL and back without end.
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Date || value instanceof Enum) {
			System.out.println(name + " = " + value);
		} else if (value instanceof int[]) {
			System.out.println(name + " = " + Arrays.toString((int[]) value));
		} else if (value instanceof List) {
			final List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++) {
				print(name + "[" + i + "]", list.get(i));
			}
		} else {
			// Only the value's own class is searched for declared fields, so a fault prints its
			// orderFaultInfo and none of the fields inherited from Exception.
			for (final Field field : value.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				print(name + "." + field.getName(), field.get(value));
			}
		}
	}
}

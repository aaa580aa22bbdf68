/*
 * JUnit tests of ServiceUnmarshaller against the order example and against nested fixture types.
 * Most tests build the operation through OrderExample.createOperation and feed XML from classpath
 * resources under /example/ or from inline strings. The schedule test builds its own Registry,
 * Message and Operation so that the service's class loader cannot see the JAXB class. The
 * remaining tests expect DataBindingException for an undeclared fault, for malformed XML and for a
 * namespace missing from the registry.
 */
package org.ow2.petals.databinding.jaxb.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRegistry;
import jakarta.xml.bind.annotation.XmlRootElement;

import org.junit.Test;
import org.ow2.petals.databinding.jaxb.DataBindingException;
import org.ow2.petals.databinding.jaxb.example.Item;
import org.ow2.petals.databinding.jaxb.example.Order;
import org.ow2.petals.databinding.jaxb.example.OrderConfirmation;
import org.ow2.petals.databinding.jaxb.example.OrderExample;
import org.ow2.petals.databinding.jaxb.example.OrderFault;
import org.ow2.petals.databinding.jaxb.example.OrderService;
import org.ow2.petals.databinding.jaxb.service.Message;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.service.Registry;
import org.ow2.petals.databinding.jaxb.service.Service;

public class ServiceUnmarshallerTest {
	// a method that takes the input message's JAXB class itself
	public interface OrderWrapperService {
		/**
		 * createOperation still describes six input parts here, yet the test expects the whole
		 * Order as the only parameter.
		 */
		void order(Order order);
	}

	// a method whose bean is the service's own class, apart from the JAXB class of the message
	public interface DeliveryService {
		void schedule(Delivery delivery, List<Date> dates);
	}

	public static class Delivery {
		private Date date;

		public Date getDate() {
			return date;
		}

		public void setDate(final Date date) {
			this.date = date;
		}
	}

	// the JAXB classes of the schedule message, where the delivery's date is nillable and optional
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class DeliveryType {
		@XmlElementRef(name = "date", type = JAXBElement.class)
		protected JAXBElement<XMLGregorianCalendar> date;

		public JAXBElement<XMLGregorianCalendar> getDate() {
			return date;
		}
	}

	@XmlRootElement(name = "schedule", namespace = OrderExample.NAMESPACE)
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Schedule {
		protected DeliveryType delivery;
		protected List<XMLGregorianCalendar> dates;

		public DeliveryType getDelivery() {
			return delivery;
		}

		public List<XMLGregorianCalendar> getDates() {
			return dates;
		}
	}

	/**
	 * Registered next to Schedule so JAXB finds the element declaration behind DeliveryType.date.
	 */
	@XmlRegistry
	public static class ObjectFactory {
		/**
		 * scope limits this date declaration to DeliveryType, and QName("date") has no namespace,
		 * matching the unprefixed date child in the test XML.
		 */
		@XmlElementDecl(name = "date", scope = DeliveryType.class)
		public JAXBElement<XMLGregorianCalendar> createDeliveryTypeDate(final XMLGregorianCalendar value) {
			return new JAXBElement<XMLGregorianCalendar>(new QName("date"), XMLGregorianCalendar.class, DeliveryType.class,
					value);
		}
	}

	/**
	 * JUnit makes a new instance of the test class for each test, so each test gets a fresh
	 * unmarshaller.
	 */
	private final ServiceUnmarshaller unmarshaller = OrderExample.createUnmarshaller();

	private static Operation orderOperation() throws Exception {
		return OrderExample.createOperation(OrderService.class.getMethods()[0]);
	}

	private static Source sample(final String name) {
		// getResourceAsStream returns null for a missing resource, so a misnamed sample reaches
		// the unmarshaller as a stream source with no stream.
		return new StreamSource(ServiceUnmarshallerTest.class.getResourceAsStream("/example/" + name));
	}

	private static Source xml(final String text) {
		return new StreamSource(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void unmarshallsEveryParameter() throws Exception {
		final Object[] params = unmarshaller.unmarshallMethodParam(orderOperation(), sample("params.xml"));
		assertEquals("Ada", params[0]);
		assertEquals(2, params[1]);
		// A dateTime in the XML is expected to arrive as java.util.Date, and Date equality
		// compares the millisecond instant.
		assertEquals(Date.from(Instant.parse("2026-12-24T10:30:00Z")), params[2]);
		assertEquals(true, params[3]);
		// The List<Integer> of Order is expected to become the int[] that the method declares.
		assertArrayEquals(new int[] { 3, 5 }, (int[]) params[4]);
		final List<?> items = (List<?>) params[5];
		assertEquals(2, items.size());
		final Item desk = (Item) items.get(1);
		assertEquals("desk", desk.getName());
		assertEquals(5, desk.getQuantity());
		assertEquals(Item.Size.LARGE, desk.getSize());
	}

	@Test
	public void unmarshallsTheWrapperBeanItself() throws Exception {
		final Operation operation = OrderExample.createOperation(OrderWrapperService.class.getMethods()[0]);
		// count and deliveryDate are absent from this XML, and the test checks only the fields it
		// supplies.
		final Object[] params = unmarshaller.unmarshallMethodParam(operation, xml("<ns:order xmlns:ns=\"urn:example:orders\">"
				+ "<customer>Bob</customer><express>true</express><quantities>7</quantities>"
				+ "<items><name>ink</name><size>small</size></items></ns:order>"));
		final Order order = (Order) params[0];
		assertEquals("Bob", order.getCustomer());
		assertTrue(order.isExpress());
		// A single quantities element gives a one-element list.
		assertEquals(List.of(7), order.getQuantities());
		assertEquals(Item.Size.SMALL, order.getItems().get(0).getSize());
	}

	@Test
	public void unmarshallsANilDateAndAListOfDates() throws Exception {
		final Registry registry = new Registry();
		registry.register(OrderExample.NAMESPACE, Schedule.class, ObjectFactory.class);
		final Map<String, Class<?>> parts = new LinkedHashMap<String, Class<?>>();
		parts.put("delivery", Delivery.class);
		parts.put("dates", List.class);
		final QName name = new QName(OrderExample.NAMESPACE, "schedule");
		final Operation operation = new Operation(new Service(registry), DeliveryService.class.getMethods()[0],
				new Message(name, name, Schedule.class, parts), null, Collections.<Message> emptyList());
		// the service's class loader does not see the JAXB class, so the delivery is made from the service's class
		final ServiceUnmarshaller serviceUnmarshaller = new ServiceUnmarshaller();
		// The loader delegates to its parent for every name except DeliveryType, for which it
		// reports that the class is not found.
		serviceUnmarshaller.setServiceClassLoader(new ClassLoader(Delivery.class.getClassLoader()) {
			@Override
			public Class<?> loadClass(final String className) throws ClassNotFoundException {
				if (className.equals(DeliveryType.class.getName())) {
					throw new ClassNotFoundException(className);
				}
				return super.loadClass(className);
			}
		});
		// date carries xsi:nil and dates holds a single value; the expected outcome is a null Date
		// in the Delivery and a one-element List of Date.
		final Object[] params = serviceUnmarshaller.unmarshallMethodParam(operation, xml("<ns:schedule"
				+ " xmlns:ns=\"urn:example:orders\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<delivery><date xsi:nil=\"true\"/></delivery><dates>2026-12-24T10:30:00Z</dates></ns:schedule>"));
		assertNull(((Delivery) params[0]).getDate());
		assertEquals(List.of(Date.from(Instant.parse("2026-12-24T10:30:00Z"))), params[1]);
	}

	@Test
	public void unmarshallsTheReturnBean() throws Exception {
		// The expected result is the OrderConfirmation under the return element, not the
		// OrderResponse wrapper.
		final OrderConfirmation confirmation = (OrderConfirmation) unmarshaller.unmarshallMethodResult(orderOperation(),
				sample("result.xml"));
		assertEquals("A-17", confirmation.getOrderId());
		assertEquals(1, confirmation.getItems().size());
		assertEquals("pen", confirmation.getItems().get(0).getName());
	}

	@Test
	public void unmarshallsTheDeclaredException() throws Exception {
		// Namespace awareness keeps the namespace of the fault's root element, which must match
		// the QName of the fault message.
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		final Source fault = new DOMSource(factory.newDocumentBuilder().parse(
				ServiceUnmarshallerTest.class.getResourceAsStream("/example/fault.xml")));
		// The fault element is expected to become the method's declared OrderFault, with its
		// orderFaultInfo filled from the XML.
		final OrderFault orderFault = (OrderFault) unmarshaller.unmarshallException(orderOperation(), fault);
		assertEquals("out of stock", orderFault.getOrderFaultInfo().getReason());
	}

	@Test(expected = DataBindingException.class)
	public void rejectsAFaultThatNoDeclaredFaultNames() throws Exception {
		// OtherFault is not the OrderFault name of the one declared fault message; this fault also
		// arrives as a stream rather than as a DOM.
		unmarshaller.unmarshallException(orderOperation(), xml("<ns:OtherFault xmlns:ns=\"urn:example:orders\"/>"));
	}

	@Test(expected = DataBindingException.class)
	public void rejectsXmlThatIsNotWellFormed() throws Exception {
		// The customer element is never closed, and the parse failure is expected as
		// DataBindingException rather than as a raw XML exception.
		unmarshaller.unmarshallMethodParam(orderOperation(), xml("<ns:order xmlns:ns=\"urn:example:orders\"><customer>"));
	}

	@Test
	public void namesTheNamespaceThatHasNoJaxbContext() throws Exception {
		final Operation described = orderOperation();
		// The method and messages are the same, but the Registry is empty, so looking up the
		// namespace's JAXB context fails.
		final Operation operation = new Operation(new Service(new Registry()), OrderService.class.getMethods()[0],
				described.getInputMessage(), described.getOutputMessage(), described.getOperationFaults());
		try {
			unmarshaller.unmarshallMethodResult(operation, sample("result.xml"));
			// fail throws AssertionError, which the catch below does not take, so the test fails
			// when no exception is thrown.
			fail();
		} catch (final DataBindingException e) {
			// Registry's message includes the namespace URI, and this checks for it.
			assertTrue(e.getMessage().contains(OrderExample.NAMESPACE));
		}
	}
}

package org.ow2.petals.databinding.jaxb.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.ow2.petals.databinding.jaxb.DataBindingException;
import org.ow2.petals.databinding.jaxb.example.Item;
import org.ow2.petals.databinding.jaxb.example.Order;
import org.ow2.petals.databinding.jaxb.example.OrderConfirmation;
import org.ow2.petals.databinding.jaxb.example.OrderExample;
import org.ow2.petals.databinding.jaxb.example.OrderFault;
import org.ow2.petals.databinding.jaxb.example.OrderService;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.service.Registry;
import org.ow2.petals.databinding.jaxb.service.Service;

public class ServiceUnmarshallerTest {
	// a method that takes the input message's JAXB class itself
	public interface OrderWrapperService {
		void order(Order order);
	}

	private final ServiceUnmarshaller unmarshaller = OrderExample.createUnmarshaller();

	private static Operation orderOperation() throws Exception {
		return OrderExample.createOperation(OrderService.class.getMethods()[0]);
	}

	private static Source sample(final String name) {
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
		assertEquals(Date.from(Instant.parse("2026-12-24T10:30:00Z")), params[2]);
		assertEquals(true, params[3]);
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
		final Object[] params = unmarshaller.unmarshallMethodParam(operation, xml("<ns:order xmlns:ns=\"urn:example:orders\">"
				+ "<customer>Bob</customer><express>true</express><quantities>7</quantities>"
				+ "<items><name>ink</name><size>small</size></items></ns:order>"));
		final Order order = (Order) params[0];
		assertEquals("Bob", order.getCustomer());
		assertTrue(order.isExpress());
		assertEquals(List.of(7), order.getQuantities());
		assertEquals(Item.Size.SMALL, order.getItems().get(0).getSize());
	}

	@Test
	public void unmarshallsTheReturnBean() throws Exception {
		final OrderConfirmation confirmation = (OrderConfirmation) unmarshaller.unmarshallMethodResult(orderOperation(),
				sample("result.xml"));
		assertEquals("A-17", confirmation.getOrderId());
		assertEquals(1, confirmation.getItems().size());
		assertEquals("pen", confirmation.getItems().get(0).getName());
	}

	@Test
	public void unmarshallsTheDeclaredException() throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		final Source fault = new DOMSource(factory.newDocumentBuilder().parse(
				ServiceUnmarshallerTest.class.getResourceAsStream("/example/fault.xml")));
		final OrderFault orderFault = (OrderFault) unmarshaller.unmarshallException(orderOperation(), fault);
		assertEquals("out of stock", orderFault.getOrderFaultInfo().getReason());
	}

	@Test(expected = DataBindingException.class)
	public void rejectsAFaultThatNoDeclaredFaultNames() throws Exception {
		unmarshaller.unmarshallException(orderOperation(), xml("<ns:OtherFault xmlns:ns=\"urn:example:orders\"/>"));
	}

	@Test(expected = DataBindingException.class)
	public void rejectsXmlThatIsNotWellFormed() throws Exception {
		unmarshaller.unmarshallMethodParam(orderOperation(), xml("<ns:order xmlns:ns=\"urn:example:orders\"><customer>"));
	}

	@Test
	public void namesTheNamespaceThatHasNoJaxbContext() throws Exception {
		final Operation described = orderOperation();
		final Operation operation = new Operation(new Service(new Registry()), OrderService.class.getMethods()[0],
				described.getInputMessage(), described.getOutputMessage(), described.getOperationFaults());
		try {
			unmarshaller.unmarshallMethodResult(operation, sample("result.xml"));
			fail();
		} catch (final DataBindingException e) {
			assertTrue(e.getMessage().contains(OrderExample.NAMESPACE));
		}
	}
}

/*
 * Static helpers for reflection-based data binding. They test types against the boxed types JAXB
 * hands over unchanged, turn lists into arrays, look up fields and methods up a class hierarchy,
 * and load an XML source into a DOM document. getFieldFormBeanClassAndSuperClass gathers the
 * candidates that getJaxbField then searches.
 */
package org.ow2.petals.databinding.jaxb.tools;

import com.ebmwebsourcing.easycommons.xml.Transformers;

import jakarta.xml.bind.annotation.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public final class Util {
	// The types that JAXB hands over as they are
	private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>> asList(String.class, Boolean.class, Byte.class,
			Short.class, Integer.class, Long.class, Float.class, Double.class, Character.class, BigInteger.class,
			BigDecimal.class);

	private Util() {
	}

	/**
	 * Capitalises only the first character, so "customer" gives "Customer"; an empty string makes
	 * substring(0, 1) throw StringIndexOutOfBoundsException.
	 */
	public static String upperFirstCase(final String name) {
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Only the listed boxed classes match, so int.class and the other primitives return false.
	 */
	public static boolean isSimpleType(final Class<?> clazz) {
		return SIMPLE_TYPES.contains(clazz);
	}

	/**
	 * Array.set unboxes each element into a primitive array, so [3, 5] with int.class gives int[]
	 * {3, 5}; a null or mistyped element throws IllegalArgumentException.
	 */
	public static Object ListToprimitiveArray(final List<?> list, final Class<?> elementType) {
		final Object array = Array.newInstance(elementType, list.size());
		for (int i = 0; i < list.size(); i++) {
			Array.set(array, i, list.get(i));
		}
		return array;
	}

	/**
	 * A namespace-aware DOM document of the source. The bytes read from a stream source are put back into it, so that
	 * it can be read again.
	 */
	public static Document createDocument(final Source source) throws IOException, TransformerException {
		Source documentSource = source;
		// Only a stream source with an input stream is buffered; reader and system-id sources go
		// to the transformer as they are.
		if (source instanceof StreamSource && ((StreamSource) source).getInputStream() != null) {
			final byte[] bytes = ((StreamSource) source).getInputStream().readAllBytes();
			((StreamSource) source).setInputStream(new ByteArrayInputStream(bytes));
			documentSource = new StreamSource(new ByteArrayInputStream(bytes));
		}
		final DOMResult result = new DOMResult();
		final Transformer transformer = Transformers.takeTransformer();
		try {
			transformer.transform(documentSource, result);
		} finally {
			// The transformer goes back to Transformers even when transform throws.
			Transformers.releaseTransformer(transformer);
		}
		return (Document) result.getNode();
	}

	public static Field[] getFieldFormBeanClassAndSuperClass(final Class<?> clazz) {
		final List<Field> fields = new ArrayList<Field>();
		// Walks from the class itself up to Object, so subclass fields come first and
		// getJaxbField, which returns the first match, picks the subclass's field when two fields
		// share a name.
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			fields.addAll(Arrays.asList(current.getDeclaredFields()));
		}
		return fields.toArray(new Field[fields.size()]);
	}

	public static Field getJaxbField(final String fieldName, final Field[] jaxbFields) {
		// A Java field name wins over an @XmlElement name; only when no field has that name does
		// the second pass run, so "return" finds OrderResponse._return through its annotation.
		for (final Field jaxbField : jaxbFields) {
			if (jaxbField.getName().equals(fieldName)) {
				return jaxbField;
			}
		}
		for (final Field jaxbField : jaxbFields) {
			final XmlElement xmlElement = jaxbField.getAnnotation(XmlElement.class);
			if (xmlElement != null && xmlElement.name().equals(fieldName)) {
				return jaxbField;
			}
		}
		return null;
	}

	public static Method getMethodFomBeanClassOrSuperClass(final String name, final Class<?> clazz,
			final Class<?>... parameterTypes) {
		// getDeclaredMethod also finds non-public methods; only superclasses are tried, not
		// interfaces, and null comes back when no class declares those exact parameter types.
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			try {
				return current.getDeclaredMethod(name, parameterTypes);
			} catch (final NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}
}

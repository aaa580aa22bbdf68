// Stand-in for the Transformers class of the easycommons XML library, which Maven Central does not serve:
// it hands out plain JDK identity transformers, with the two members that this project calls.
package com.ebmwebsourcing.easycommons.xml;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

public final class Transformers {

	private Transformers() {
	}

	public static Transformer takeTransformer() throws TransformerConfigurationException {
		return TransformerFactory.newInstance().newTransformer();
	}

	public static void releaseTransformer(final Transformer transformer) {
		transformer.reset();
	}
}

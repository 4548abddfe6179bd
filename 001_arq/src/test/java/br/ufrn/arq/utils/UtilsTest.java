/*
 * Pins down, by example, the output of three helper classes. RequestParamsUtils turns a parameter
 * map into text, ResourceBundleUtils falls back to a default value, and Array's methods hand back
 * the very array they receive.
 */
package br.ufrn.arq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.Collections;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void paramMapToString() {
		assertEquals("a = 1", RequestParamsUtils.paramMapToString(Collections.singletonMap("a", new String[] { "1" })));
		assertEquals("b = [ 1, 2 ]", RequestParamsUtils.paramMapToString(Collections.singletonMap("b", new String[] { "1", "2" })));
		// Multi-value arrays are bracketed and comma-separated, and a null element prints as null;
		// a null array leaves the text after " = " empty.
		assertEquals("c = [ x, null ]", RequestParamsUtils.paramMapToString(Collections.singletonMap("c", new String[] { "x", null })));
		assertEquals("d = ", RequestParamsUtils.paramMapToString(Collections.singletonMap("d", (String[]) null)));
		assertNull(RequestParamsUtils.paramMapToString(null));
	}

	@Test
	public void getKeyValue() throws Exception {
		ResourceBundle bundle = new PropertyResourceBundle(new StringReader("chave=valor"));
		assertEquals("valor", ResourceBundleUtils.getKeyValue(bundle, "chave", "padrao"));
		assertEquals("padrao", ResourceBundleUtils.getKeyValue(bundle, "ausente", "padrao"));
		assertNull(ResourceBundleUtils.getKeyValue(bundle, "ausente", null));
		// A null bundle does not throw; the default comes back just as for a missing key.
		assertEquals("padrao", ResourceBundleUtils.getKeyValue(null, "chave", "padrao"));
	}

	@Test
	public void arrayDevolveOsArgumentos() {
		String[] nomes = { "a", "b" };
		assertSame(nomes, Array.ofStrings(nomes));
		assertSame(nomes, Array.ofType(nomes));
		assertSame(nomes, Array.of((Object[]) nomes));
		assertSame(nomes, Array.array((Object[]) nomes));
	}

}

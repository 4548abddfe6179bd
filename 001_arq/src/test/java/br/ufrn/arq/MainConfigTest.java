/*
 * Builds Spring contexts from MainConfig and checks two things. The first is the
 * currentApplication Long bean together with Guava-backed @Cacheable caching. The second is that a
 * properties file named by the APP_CONFIG_FILE system property overrides application.id. The
 * nested Consulta bean counts real executions, so a cache hit shows up as an unchanged counter.
 */
package br.ufrn.arq;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.guava.GuavaCacheManager;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

public class MainConfigTest {

	@Component
	public static class Consulta {
		private int chamadas;

		@Cacheable("consultas")
		public String consultar(String chave) {
			chamadas++;
			return chave.toUpperCase();
		}

		public int getChamadas() {
			return chamadas;
		}
	}

	@Test
	public void iniciaComApplicationIdECacheGuava() {
		try (AnnotationConfigApplicationContext contexto = new AnnotationConfigApplicationContext(MainConfig.class)) {
			assertEquals(Long.valueOf(1), contexto.getBean("currentApplication"));
			Consulta consulta = contexto.getBean(Consulta.class);
			assertEquals("A", consulta.consultar("a"));
			assertEquals("A", consulta.consultar("a"));
			// Two calls with "a" but only one execution: the second came from the "consultas"
			// cache, where the entry is keyed by the argument itself.
			assertEquals(1, consulta.getChamadas());
			CacheManager cacheManager = contexto.getBean(CacheManager.class);
			assertEquals(GuavaCacheManager.class, cacheManager.getClass());
			assertEquals("A", cacheManager.getCache("consultas").get("a").get());
		}
	}

	@Test
	public void arquivoDeAPP_CONFIG_FILESobrepoeApplicationProperties() throws Exception {
		File arquivo = File.createTempFile("app", ".properties");
		Files.write(arquivo.toPath(), Collections.singleton("application.id=42"));
		// Set before the context is created; the expected 42 comes from the file, not from the
		// default 1 seen in the other test.
		System.setProperty("APP_CONFIG_FILE", arquivo.getAbsolutePath());
		try (AnnotationConfigApplicationContext contexto = new AnnotationConfigApplicationContext(MainConfig.class)) {
			assertEquals(Long.valueOf(42), contexto.getBean("currentApplication"));
		} finally {
			// Cleared in finally so that contexts built later in the same JVM see the default
			// again.
			System.clearProperty("APP_CONFIG_FILE");
			arquivo.delete();
		}
	}

}

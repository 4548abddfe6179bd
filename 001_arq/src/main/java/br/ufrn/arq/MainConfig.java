/*
 * Base Spring configuration shared by every application context. Properties load from
 * application.properties, then from an optional file named by the JNDI entry configurationPath,
 * then from an optional file named by the APP_CONFIG_FILE environment variable; for a duplicate
 * key the later source wins, and missing files are skipped. It also turns on class-based AOP
 * proxies, scanning under BASE_PACKAGE, async execution, scheduling and caching. Spring calls
 * setEnvironment before the bean methods, so currentApplication can read properties.
 */
package br.ufrn.arq;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.guava.GuavaCacheManager;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Contém as configurações base compartilhadas por todos contextos da aplicação.
 *
 */
@Configuration
@PropertySources({ @PropertySource(value = {"classpath:application.properties"}),
                   @PropertySource(value = {"file:${java:comp/env/configurationPath}"}, ignoreResourceNotFound = true),
                   @PropertySource(value = {"file:${APP_CONFIG_FILE:missing}"}, ignoreResourceNotFound = true)})
@EnableAspectJAutoProxy(proxyTargetClass=true)
@ComponentScan(MainConfig.BASE_PACKAGE)
@EnableAsync
@EnableScheduling
@EnableCaching
public class MainConfig  implements EnvironmentAware {

	public static final String BASE_PACKAGE = "br.ufrn";

	private Environment environment;
	
	
	@Bean
    public MessageSource springMessageSource() {
     ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
     // Basenames are searched in order, so a key in default_messages is found before the same key
     // in messages.
     messageSource.setBasenames("classpath:default_messages", "classpath:messages");
     messageSource.setDefaultEncoding("UTF-8");
     // A missing key resolves to the key text itself instead of throwing NoSuchMessageException.
     messageSource.setUseCodeAsDefaultMessage(true);
     return messageSource;
    }
	
	@Bean
	public static PropertySourcesPlaceholderConfigurer propertyPlaceHolderConfigurer(){
	    return new PropertySourcesPlaceholderConfigurer();
	}
	
	@Bean
	public Long currentApplication() {
		// Yields null when application.id is absent; a non-numeric value fails conversion at
		// startup.
		return this.environment.getProperty("application.id", Long.class);
	}
	
	@Bean
	public CacheManager cacheManager() {
		// With no names given, caches are created on demand when first requested by name.
		return new GuavaCacheManager();
	}

	@Override
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	
}

/*
 * Assembles the Prometheus meter registry from Spring beans. The properties bean feeds a
 * PrometheusConfig. That config, a new CollectorRegistry and the system clock construct the
 * PrometheusMeterRegistry. JVM thread, memory and GC binders are attached before the registry is
 * handed out. The binder methods are called directly inside the registry factory. Because the
 * class is a @Configuration, those calls return the same singleton beans Spring registers.
 */
package eu.bratavex.metrics;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.binder.jvm.JvmGcMetrics;
import io.micrometer.core.instrument.binder.jvm.JvmMemoryMetrics;
import io.micrometer.core.instrument.binder.jvm.JvmThreadMetrics;
import io.micrometer.prometheus.PrometheusConfig;
import io.micrometer.prometheus.PrometheusMeterRegistry;
import io.micrometer.spring.autoconfigure.export.prometheus.PrometheusProperties;
import io.prometheus.client.CollectorRegistry;

import java.time.Duration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PrometheusEndpointConfig {

    @Bean
    public PrometheusMeterRegistry prometheusMeterRegistry(PrometheusConfig config, CollectorRegistry collectorRegistry, Clock clock) {

        final PrometheusMeterRegistry pr = new PrometheusMeterRegistry(config, collectorRegistry, clock);
        // Binding before returning means the JVM meters appear from the first scrape.
        threadMetrics().bindTo(pr);
        memoryMetrics().bindTo(pr);
        gcMetrics().bindTo(pr);
        return pr;
    }

    @Bean
    public Clock micrometerClock() {
        return Clock.SYSTEM;
    }

    @Bean
    public PrometheusConfig prometheusConfig(PrometheusProperties prometheusProperties) {
        return new DefaultPrometheusConfig(prometheusProperties);
    }

    @Bean
    public PrometheusProperties prometheusProperties() {
        return new PrometheusProperties();
    }

    @Bean
    public CollectorRegistry collectorRegistry() {
        // The true flag enables the Prometheus client's auto-describe, and a separate instance is
        // used instead of the client's default registry.
        return new CollectorRegistry(true);
    }

    @Bean
    public JvmThreadMetrics threadMetrics() {
        return new JvmThreadMetrics();
    }

    @Bean
    public JvmMemoryMetrics memoryMetrics() {
        return new JvmMemoryMetrics();
    }

    @Bean
    public JvmGcMetrics gcMetrics() {
        return new JvmGcMetrics();
    }

    /**
     * Adapts PrometheusProperties to PrometheusConfig. Because get returns null for every key, any
     * setting not overridden here falls back to the interface default.
     */
    private class DefaultPrometheusConfig implements PrometheusConfig {

        private final PrometheusProperties props;

        private DefaultPrometheusConfig(final PrometheusProperties props) {
            this.props = props;
        }

        @Override
        public String get(final String key) {
            return null;
        }

        public boolean descriptions() {
            return props.isDescriptions();
        }

        @Override
        public Duration step() {
            // When no step is configured, the step comes from PrometheusConfig.DEFAULT.
            return props.getStep() == null ? PrometheusConfig.DEFAULT.step() : props.getStep();
        }

    }
}

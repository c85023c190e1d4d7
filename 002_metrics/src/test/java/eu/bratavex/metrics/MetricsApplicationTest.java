/*
 * Runs the service on a random port, calls its HTTP endpoints, then checks the Prometheus text for
 * custom and JVM meters. A second test starts its own context to check that metric descriptions
 * can be turned off by a startup property.
 */
package eu.bratavex.metrics;

import static org.assertj.core.api.Assertions.assertThat;

import io.micrometer.prometheus.PrometheusMeterRegistry;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MetricsApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void countsTestCallsAndShowsEveryMeterAtProm() {
        // Only the first GET checks the body, an empty JSON array; the second just adds another
        // sample.
        assertThat(rest.getForObject("/test", String.class)).isEqualTo("[]");
        rest.getForObject("/test", String.class);
        // The rejected POSTs must not be counted, which the count of 2 below relies on.
        assertThat(rest.postForEntity("/test", null, String.class).getStatusCode()).isEqualTo(HttpStatus.METHOD_NOT_ALLOWED);
        assertThat(rest.postForEntity("/prom", null, String.class).getStatusCode()).isEqualTo(HttpStatus.METHOD_NOT_ALLOWED);

        final ResponseEntity<String> prom = rest.getForEntity("/prom", String.class);
        assertThat(prom.getHeaders().getContentType()).hasToString("text/plain;charset=UTF-8");
        // Both samples lie above 9 and at or below 10 and sum to 20, so each recorded value is
        // exactly 10.
        assertThat(prom.getBody()).contains(
                "get_counter_requests_bucket{version=\"v1\",le=\"9.0\",} 0.0",
                "get_counter_requests_bucket{version=\"v1\",le=\"10.0\",} 2.0",
                "get_counter_requests_count{version=\"v1\",} 2.0",
                "get_counter_requests_sum{version=\"v1\",} 20.0",
                "# HELP jvm_threads_live_threads The current number of live threads",
                "jvm_memory_used_bytes{",
                "jvm_gc_memory_allocated_bytes_total ");
    }

    @Test
    void descriptionsCanBeTurnedOffAtStart() {
        // Port 0 takes a free port so this context does not clash with the one the class already
        // runs; try-with-resources closes it.
        try (ConfigurableApplicationContext context = SpringApplication.run(MetricsApplication.class,
                "--server.port=0", "--management.metrics.export.prometheus.descriptions=false")) {
            assertThat(context.getBean(PrometheusMeterRegistry.class).scrape())
                    .contains("# HELP jvm_threads_live_threads")
                    .doesNotContain("The current number of live threads");
        }
    }
}

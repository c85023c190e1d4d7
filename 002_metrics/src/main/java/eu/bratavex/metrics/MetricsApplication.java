/*
 * Starts the metrics service as a Spring Boot application, passing command-line arguments through
 * as configuration.
 */
package eu.bratavex.metrics;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MetricsApplication {

    public static void main(final String[] args) {
        SpringApplication.run(MetricsApplication.class, args);
    }
}

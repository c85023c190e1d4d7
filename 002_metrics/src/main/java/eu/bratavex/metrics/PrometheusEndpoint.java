/*
 * Serves the Prometheus text rendering of every meter in the injected PrometheusMeterRegistry on
 * GET /prom, logging each request first.
 */
package eu.bratavex.metrics;

import io.micrometer.prometheus.PrometheusMeterRegistry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/prom")
public final class PrometheusEndpoint {

    private static final Log log = LogFactory.getLog(PrometheusEndpoint.class);

    @Autowired
    private PrometheusMeterRegistry registry;

    /**
     * The produces value makes the response plain UTF-8 text, the format a Prometheus server reads
     * when it scrapes.
     */
    @RequestMapping(method = RequestMethod.GET, produces = "text/plain;charset=UTF-8")
    public @ResponseBody String scrape() {
        log.info("/prometheus [GET]");
        // The registry renders current meter values on each call, so nothing is cached between
        // requests.
        return registry.scrape();
    }

}

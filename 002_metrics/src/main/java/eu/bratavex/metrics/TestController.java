/*
 * Exposes GET /test. Each call records one observation into a distribution summary built once in
 * the constructor on the injected registry, then returns an empty list.
 */
package eu.bratavex.metrics;

import io.micrometer.core.instrument.DistributionSummary;
import io.micrometer.core.instrument.MeterRegistry;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public final class TestController {

    private static final Log log = LogFactory.getLog(TestController.class);

    private final DistributionSummary counter;

    @Autowired
    public TestController(final MeterRegistry registry) {
        // Registered under get.counter.requests with tag version=v1. publishPercentileHistogram
        // adds histogram buckets so percentiles can be computed from the scraped data.
        counter = DistributionSummary.builder("get.counter.requests").tags("version", "v1").publishPercentileHistogram().register(registry);
    }

    @RequestMapping(value = "/test", method = RequestMethod.GET)
    public @ResponseBody List<String> test() {
        log.info("/test [GET]");
        // Each request adds a sample of 10, so after three requests the count is 3 and the total
        // is 30.
        counter.record(10);
        return Collections.emptyList();
    }
}

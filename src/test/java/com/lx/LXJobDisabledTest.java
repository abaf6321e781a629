/*
 * Boots the test-profile context with lxjob.enable=false and checks that no LXJob bean exists
 * while the ServerLogController bean still does.
 */
package com.lx;

import static org.junit.jupiter.api.Assertions.*;

import com.lx.utils.es.ServerLogController;
import com.lx.utils.job.LXJob;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(properties = "lxjob.enable=false")
@ActiveProfiles("test")
class LXJobDisabledTest {
    @Autowired
    ApplicationContext context;

    @Test
    void withoutLxjobEnableOnlyServerLogIsThere() {
        assertTrue(context.getBeansOfType(LXJob.class).isEmpty());
        // getBean throws if the bean is absent, so this line is the assertion.
        context.getBean(ServerLogController.class);
    }
}

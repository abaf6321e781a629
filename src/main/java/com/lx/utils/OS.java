/*
 * Spring injects its ApplicationContext once into a static field, so plain static calls can read
 * properties and beans from anywhere. Those calls throw NullPointerException until this component
 * has been created.
 */
package com.lx.utils;

import org.slf4j.MDC;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 功能描述: 访问Spring上下文(配置、Bean)与日志追踪id
 */
@Component
public class OS implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static String getProperty(String key) {
        return context.getEnvironment().getProperty(key);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    /**
     * MDC is per thread, so the trace id tags only the log lines written on the thread that set
     * it.
     */
    public static void setLogTraceId(String traceId) {
        MDC.put("traceId", traceId);
    }

    public static String getLogTraceId() {
        return MDC.get("traceId");
    }
}

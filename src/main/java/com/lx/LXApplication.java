/*
 * Starts the Spring Boot application; auto-configuration and component scanning begin from the
 * com.lx package.
 */
package com.lx;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 功能描述: 服务启动类
 */
@SpringBootApplication
public class LXApplication {
    public static void main(String[] args) {
        SpringApplication.run(LXApplication.class, args);
    }
}

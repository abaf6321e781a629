/*
 * Spring component that gives each caller a new RedisLock over the shared StringRedisTemplate, so
 * each lock carries its own owner token.
 */
package com.lx.utils.lock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 功能描述: 分布式锁工厂
 */
@Component
public class LockManager {
    @Autowired
    private StringRedisTemplate redisTemplate;

    public RedisLock getLock(String key, long seconds) {
        return new RedisLock(redisTemplate, key, seconds);
    }
}

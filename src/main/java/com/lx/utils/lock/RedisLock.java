/*
 * Non-blocking Redis lock: lock() sets the key with an expiry only if it is absent, and unlock()
 * deletes the key only while it still holds this instance's random token.
 */
package com.lx.utils.lock;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 功能描述: 基于Redis的非阻塞锁, 只释放自己持有的锁
 */
public class RedisLock {
    private final StringRedisTemplate redisTemplate;
    private final String key;
    private final long seconds;
    private final String value = UUID.randomUUID().toString();

    public RedisLock(StringRedisTemplate redisTemplate, String key, long seconds) {
        this.redisTemplate = redisTemplate;
        this.key = key;
        this.seconds = seconds;
    }

    public boolean lock() {
        // setIfAbsent can return null, which Boolean.TRUE.equals treats as not acquired.
        return Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(key, value, seconds, TimeUnit.SECONDS));
    }

    public void unlock() {
        if (value.equals(redisTemplate.opsForValue().get(key))) {
            redisTemplate.delete(key);
        }
    }
}

/*
 * Exposes an authenticated system endpoint that forwards a caller-supplied search body to the
 * _search endpoint on the host named by the es.esHosts property. The response text is returned
 * unchanged inside a Result.
 */
package com.lx.utils.es;

import com.lx.entity.Result;
import com.lx.util.LX;
import com.lx.utils.OS;
import com.lx.utils.web.annotation.Auth;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 功能描述: 查询ES中的服务日志
 */
@ApiIgnore
@RestController
@RequestMapping("/serverlog")
public class ServerLogController {
    private static final Logger log = LoggerFactory.getLogger(ServerLogController.class);

    @GetMapping("/query")
    @Auth(isSysMethod = true)
    public Result<String> query(String url, String queryStr) {
        // A url that is empty, carries a query string, or lacks a leading slash, or a missing
        // es.esHosts, yields an empty ok Result and no request is sent.
        if (LX.isEmpty(url) || url.contains("?") || !url.startsWith("/") || LX.isEmpty(OS.getProperty("es.esHosts"))) {
            return Result.ok();
        }
        return Result.ok(LX.doPost("http://" + OS.getProperty("es.esHosts") + url + "/_search", queryStr, null, 10000, true, StandardCharsets.UTF_8));
    }
}

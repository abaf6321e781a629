/*
 * Holds string constants for the web layer: keys for auth data and request headers, configuration
 * property names for the auth and encryption switches, URL exemption patterns, login, token and
 * key settings, default exemption patterns, and two pairs of yes/no flag values. The property-name
 * constants are keys to look up in configuration. The DEFAULT_ constants hold values of the same
 * kind as the matching properties. Enabled uses "1"/"0", the form LXJob compares entity flags
 * against; Boolean uses "true"/"false".
 */
package com.lx.utils.constant;

public class DefaultBaseConstant {

  /** 鉴权数据 */
  public static final String REQAUTHSTRING = "REQAUTHSTRING";
  public static final String USER_INFO = "USER_INFO";
  public static final String USER_ID = "USER_ID";
  public static final String AUTH_INFO = "AuthInfo";

  /** 请求头参数 */
  public static final String FIRM_ID = "firmId";
  public static final String VERSION = "version";
  public static final String CLIENT_TYPE = "clientType";
  public static final String CUSTOM_DB_INFO = "CUSTOM_DB_INFO";

  /** 是否启用加密鉴权 */
  public static final String SERVER_ENCRYPTION_AUTHENTICATION = "server.encryptionAuthentication";

  /** 不鉴权的url */
  public static final String SERVER_NOTAUTH = "server.notAuth.url.pattern";

  /** 不鉴权加密的url */
  public static final String SERVER_NOTAUTHANDENCRYPTION = "server.notAuthAndEncryption.url.pattern";
  public static final String DEFAULT_SERVER_NOTAUTHANDENCRYPTION_URL =
      "^((.*/swagger-resources.*)|(.*/webjars/.*)|(.*/v2/.*)|(/[a-z A-Z]+.html)|(/error)|(.*"
          + "/favicon.ico)|(/lx/js/.*))$";
  /**
   * Ant-style path patterns ("**" spans any number of segments) covering the same swagger,
   * webjars, v2, error and favicon paths as the regex above, for matchers that take path patterns
   * instead of a regex.
   */
  public static final String[] DEFAULT_SERVER_NOTAUTHANDENCRYPTION_URLS = {
    "/swagger-resources/**",
    "/webjars/**",
    "/v2/**",
    "/swagger-ui.html/**",
    "/doc.html/**",
    "/error",
    "/favicon.ico"
  };

  /** 需鉴权不加密的url */
  public static final String SERVER_NOT_ENCRYPTION = "server.notEncryption.url.pattern";

  /**
   * Matches any path under /lxjob/, which covers every endpoint LXJob exposes, e.g.
   * "/lxjob/execJob".
   */
  public static final String DEFAULT_SERVER_NOT_ENCRYPTION_URL = "^((/lxjob/.*))$";

  /** 系统配置是否允许登录多处 */
  public static final String SERVER_AT_SAME_TIME_LOGIN = "server.atSameTimeLogin";

  /** 系统配置token过期时间 */
  public static final String SERVER_TOKEN_TIMEOUT_MINUTES = "server.token.timeout.minutes";

  /** 密码机加密密钥 */
  public static final String SERVER_USER_KEY = "server.user.key";

  /** 密码机加密密钥 默认*/
  public static final String DEFAULT_SERVER_USER_KEY = "CHANGEME";

  /** 授权码 */
  public static final String AUTHORIZATION = "Authorization";

  /** 系统间授权码 */
  public static final String SYS_AUTHORIZATION = "sysAuthorization";

  /** 系统间授权码生效时间戳 */
  public static final String SYS_AUTHORIZATION_TIMESTAMP = "sysAuthorizationTimestamp";

  /** 放在实体的那种 是否的标识 */
  public interface Enabled {
    /** 是 */
    String YES = "1";
    /** 否 */
    String NO = "0";
  }

  /** 平时那种 是否的标识 */
  public interface Boolean {
    /** 是 */
    String YES = "true";
    /** 否 */
    String NO = "false";
  }
}

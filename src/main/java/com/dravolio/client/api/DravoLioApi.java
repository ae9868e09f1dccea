/*
 * Endpoint addresses for the crash service and for the fir.im login, sign-up and feedback calls.
 * The query templates use positional java.util.Formatter placeholders, so each %n$s is filled by
 * argument n whatever the argument order.
 */
package com.dravolio.client.api;

public class DravoLioApi {
  public static final String DRAVOLIO_URL = "http://dravolio.com";

  public static final String LOGIN = "https://api.dravolio.com/login";
  public static final String PROJECTS_LIST = "https://api.dravolio.com/projects?access_token=%1$s";
  /**
   * %3$s follows the token with no separator, so anything put there must begin with its own & or
   * be empty.
   */
  public static final String ISSUES_LIST =
      "https://api.dravolio.com/projects/%1$s/issues?access_token=%2$s%3$s&per_page=%4$s&page=%5$s";
  public static final String TIME_SERIES =
      "https://api.dravolio.com/projects/%1$s/timeseries?access_token=%2$s&%3$s";
  public static final String GET_VERSIONS =
      "https://api.dravolio.com/projects/%1$s/full_versions?access_token=%2$s";
  public static final String GET_CRASH_DETAIL =
      "https://api.dravolio.com/issues/%1$s?project_id=%2$s&access_token=%3$s";
  /**
   * Holds only the issue id and, unlike the read template, carries no token in its query.
   */
  public static final String EDIT_CRASH_DETAIL = "https://api.dravolio.com/issues/%1$s";
  public static final String GET_USER = "https://api.dravolio.com/user?access_token=%1$s";

  public static final String FIR_HOST = "http://fir.im";
  public static final String FIR_AUTH = "https://fir.im/api/v2/authlogin/signin";
  public static final String FIR_SIGN_UP = "https://fir.im/api/v2/user/signup";
  public static final String FEED_BACK = "https://fir.im/api/v2/feedbacks";
}

/*
 * Holds the two base addresses chosen between by HttpFacade.getUrlBase.
 */
package com.prirevio.kedai.kedaiguanjiastudent.http;

/**
 * 名字：Url
 */
public class Url {

  public final static String DEV_BASE_URL = "http://203.0.113.10:1434/ycb";

  public final static String BASE_URL = "http://203.0.113.20:81/ycb";

}

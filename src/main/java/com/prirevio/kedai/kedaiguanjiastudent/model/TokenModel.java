/*
 * Read-only holder for one token string, filled from outside the class and exposed through a
 * single getter.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 融云 token (/gettoken)
 */
public class TokenModel {

    private String token;

    public String getToken() { return token; }
}

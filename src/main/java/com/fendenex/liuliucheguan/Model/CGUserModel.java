/*
 * Holds the login flag, the session token and the API host for the logged-in user.
 */
package com.fendenex.liuliucheguan.Model;

/**
 * The logged-in user: login flag, session token and the API host ("host[:port]").
 */
public class CGUserModel {
    /**
     * Defaults to false, so a new object reads as logged out.
     */
    private boolean login;
    private String token;
    private String serviceAddress;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }
}

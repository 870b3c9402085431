package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's com.hjq.http.model.BodyType: how a POST carries its parameters. A
 * parameter that is a File makes the body multipart whatever the type.
 */
public enum BodyType {

    /** application/x-www-form-urlencoded */
    FORM,

    /** application/json */
    JSON
}

/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.evtenor.sdk.http;

public interface IEvtenorHttp {

}

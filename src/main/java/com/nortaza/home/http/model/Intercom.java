package com.nortaza.home.http.model;

import java.io.Serializable;

/**
 * The "intercom" part of the login reply. The app keeps it with the reply but reads nothing from
 * it.
 */
public class Intercom implements Serializable {

    private static final long serialVersionUID = -5873412290847761239L;
}
